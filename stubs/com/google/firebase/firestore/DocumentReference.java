/*
 * Stand-in for a Cloud Firestore document: see FirebaseFirestore. update() sets the given fields
 * in the in-memory document, keeps its other fields, and logs the document.
 */
package com.google.firebase.firestore;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public void update(Map<String, Object> data) {
        Map<String, Object> document = firestore.documents.computeIfAbsent(path, p -> new TreeMap<>());
        document.putAll(data);
        Log.d("FirebaseFirestore", "updated " + path + " " + document);
    }
}
