// Stand-in for the StartApp ad SDK: an ad service, not rebuilt; an ad that holds nothing.
package com.startapp.sdk.adsbase;

public class Ad {
}
