// Stand-in for Firebase's FirebaseInstanceId, not the real SDK: there is no push service here, so the
// device has no token and getToken() returns null.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
