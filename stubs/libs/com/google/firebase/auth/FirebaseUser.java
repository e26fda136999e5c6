// Stand-in for Firebase Authentication's user: a sign-in service, not rebuilt; a local user.
package com.google.firebase.auth;

public class FirebaseUser {
}
