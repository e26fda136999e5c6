/*
 * Declares an empty class with no fields or methods.
 */
package com.brivoza.applemessage.temp;

public class SmsProvider {}
