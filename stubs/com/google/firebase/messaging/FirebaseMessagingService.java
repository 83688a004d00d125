/*
 * Stand-in for the service base class of Firebase Cloud Messaging
 * (com.google.firebase:firebase-messaging), which no registry here serves. There is no push
 * server: deliver hands a data message to the app's messaging service the way the push service
 * would, so that a run or a test can send one.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.Map;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates each service that the app's manifest registers for com.google.firebase.MESSAGING_EVENT
     * and passes it a message carrying {@code data}, on the calling thread.
     */
    public static void deliver(Context context, Map<String, String> data) throws ReflectiveOperationException {
        Context app = context.getApplicationContext();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            service.onMessageReceived(new RemoteMessage(data));
            service.onDestroy();
        }
    }
}
