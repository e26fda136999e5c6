// Stand-in for Firebase Authentication: a sign-in service, not rebuilt; anonymous sign-in always
// succeeds with a local user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser();
        return new Task<>(currentUser);
    }
}
