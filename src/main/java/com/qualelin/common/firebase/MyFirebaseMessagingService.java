/*
 * Turns one kind of Firebase Cloud Messaging data message into an in-app broadcast.
 * onMessageReceived parses the payload's message entry as JSON and checks its type field against
 * FCMProfile.JMSG_VALUE_TYPE_REMOTE_CONFIG. On a match it sends a
 * galaxy.intent.action.REMOTE_CONFIG_CHANGED intent through LocalBroadcastManager, which reaches
 * only receivers registered in this process.
 */
package com.qualelin.common.firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.common.c.FCMProfile;
import com.qualelin.common.log.Log;
import com.qualelin.common.log.LogTag;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Built once per service instance, capturing the thread that constructs it.
     */
    private LogTag TAG = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String msg = remoteMessage.getData().get("message");
            Log.d(TAG, "message : " + msg);

            // Data without a message entry is ignored.
            if( msg == null ) {
                return;
            }

            try {
                JSONObject jObject = new JSONObject(msg);
                Log.d(TAG, "jObject: " + jObject);
                // getString throws JSONException when type is missing, so such messages end in the
                // warning below.
                String type = jObject.getString(FCMProfile.JMSG_NODE_STRING_TYPE);
                Log.d(TAG, "type: " + type);
                if (FCMProfile.JMSG_VALUE_TYPE_REMOTE_CONFIG.equals(type)) {
                    Intent i = new Intent("galaxy.intent.action.REMOTE_CONFIG_CHANGED");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "IllegalStateException : " + e);
            } catch (JSONException e) {
                Log.w(TAG, "invalid message : " + e);
            }
        }
    }

}
