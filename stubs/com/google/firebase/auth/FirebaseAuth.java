// Stand-in for Firebase Auth (no registry serves Firebase; sign-in services are not rebuilt): one
// user is always signed in. Its e-mail comes from the system property firebase.auth.email.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.auth.email", "user@example.com"));
    }
}
