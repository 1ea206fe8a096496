/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), whose served version no
 * longer has FirebaseInstanceIdService: getToken() answers null until Firebase's server (here the
 * stand-in standin.push.FcmServer) has issued this device a token; the first call asks for one,
 * and once it is issued the app's INSTANCE_ID_EVENT service is started (onTokenRefresh), as the
 * real SDK does.
 */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

import standin.push.FcmServer;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;
    private boolean requested;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token Firebase issued to this device, or null while none has been issued. */
    public synchronized String getToken() {
        if (token == null && !requested) {
            requested = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String issued = FcmServer.INSTANCE.register();
                    synchronized (FirebaseInstanceId.this) {
                        token = issued;
                    }
                    FirebaseApp.getInstance().startService("com.google.firebase.INSTANCE_ID_EVENT", null);
                }
            }, "firebase-iid").start();
        }
        return token;
    }
}
