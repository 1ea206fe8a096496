/*
 * Stand-in for Firebase's FirebaseApp (firebase-common, not served in a version that fits): the
 * app's context, kept when FirebaseInitProvider starts Firebase with the app, and the way Firebase
 * hands the app an event: it starts the app's service for the event's action with the event's
 * extras. Here no system runs services, so the stand-in creates the declared service on the main
 * thread and runs it through onCreate, onStartCommand and onDestroy, as Android would.
 */
package com.google.firebase;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private Context context;
    private final List<Object[]> pending = new ArrayList<>();

    /** Starts Firebase with the app; events that came before are handed to it now. */
    public static FirebaseApp initializeApp(Context context) {
        List<Object[]> events;
        synchronized (INSTANCE) {
            INSTANCE.context = context.getApplicationContext();
            events = new ArrayList<>(INSTANCE.pending);
            INSTANCE.pending.clear();
        }
        for (Object[] event : events) {
            INSTANCE.startService((String) event[0], (Bundle) event[1]);
        }
        return INSTANCE;
    }

    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public synchronized Context getApplicationContext() {
        return context;
    }

    /**
     * Starts the app's service declared for the action, with the extras (kept until Firebase is
     * started); false when none is declared.
     */
    public boolean startService(String action, Bundle extras) {
        final Context app;
        synchronized (this) {
            if (context == null) return pending.add(new Object[]{action, extras});
            app = context;
        }
        final Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (extras != null) intent.putExtras(extras);
        final ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Service service = (Service) Class.forName(info.serviceInfo.name).newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(service, app);
                    service.onCreate();
                    service.onStartCommand(intent, 0, 1);
                    service.onDestroy();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return true;
    }
}
