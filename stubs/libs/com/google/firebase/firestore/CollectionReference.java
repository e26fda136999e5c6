// Stand-in for Cloud Firestore's collection: a cloud store, not rebuilt; every collection is empty.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class CollectionReference {
    CollectionReference() {
    }

    public Task<QuerySnapshot> get() {
        return new Task<>(new QuerySnapshot(new ArrayList<>()));
    }
}
