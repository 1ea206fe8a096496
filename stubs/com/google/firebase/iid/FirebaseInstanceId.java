/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), whose served version no
 * longer has FirebaseInstanceIdService: there is no Firebase server here, so no token has been
 * issued to this device and getToken() answers null, as the real SDK does before its first token.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token Firebase issued to this device, or null while none has been issued. */
    public synchronized String getToken() {
        return token;
    }
}
