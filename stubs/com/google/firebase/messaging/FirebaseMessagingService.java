/*
 * Stand-in for the service base class of Firebase Cloud Messaging
 * (com.google.firebase:firebase-messaging), which no registry here serves. There is no push
 * server: deliver hands a data message to the app's messaging service the way the push service
 * would, and renewToken a new registration token, so that a run or a test can send one.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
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
        for (FirebaseMessagingService service : services(context)) {
            service.onMessageReceived(new RemoteMessage(data));
            service.onDestroy();
        }
    }

    /**
     * The push service replaces the device's registration token: FirebaseMessaging keeps a new
     * one, and each messaging service gets it through onNewToken, on the calling thread.
     */
    public static void renewToken(Context context) throws ReflectiveOperationException {
        String token = FirebaseMessaging.getInstance().renewToken();
        for (FirebaseMessagingService service : services(context)) {
            service.onNewToken(token);
            service.onDestroy();
        }
    }

    private static List<FirebaseMessagingService> services(Context context) throws ReflectiveOperationException {
        Context app = context.getApplicationContext();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<FirebaseMessagingService> services = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
            FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name)
                    .getDeclaredConstructor().newInstance();
            service.attachBaseContext(app);
            service.onCreate();
            services.add(service);
        }
        return services;
    }
}
