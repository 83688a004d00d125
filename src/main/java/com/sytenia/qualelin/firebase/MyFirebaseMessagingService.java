/*
 * Receives push messages and expects a JSON string under the data key "message". It dispatches on
 * that JSON's type field: remote_config sends a local broadcast, and cancel_order hands the order
 * id to a CancelOrderTask on a new thread. It also stores each new messaging token in PrefsStore.
 */
package com.sytenia.qualelin.firebase;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sytenia.qualelin.config.PrefsStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    public MyFirebaseMessagingService()
    {
        Class clazz = getClass();
        String tag = clazz.getName();
        tag = clazz.getSimpleName();

        Thread currentThread = Thread.currentThread();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        if (remoteMessage.getData().size() > 0)
        {
            Map<String, String> data = remoteMessage.getData();
            // Data messages without a "message" entry are ignored.
            String jsonString = data.get("message");
            if (jsonString == null)
                return;

            try
            {
                JSONObject json = new JSONObject(jsonString);
                // getString throws JSONException when type is missing; the catch below swallows
                // it, so afterMessageHandled is skipped for such messages. Unknown types still
                // reach afterMessageHandled.
                String type = json.getString(FCMProfile.JMSG_NODE_STRING_TYPE);

                if (FCMProfile.JMSG_VALUE_TYPE_REMOTE_CONFIG.equals(type))
                {
                    Intent intent = new Intent("galaxy.intent.action.REMOTE_CONFIG_CHANGED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                else if (FCMProfile.JMSG_VALUE_TYPE_CANCEL_ORDER.equals(type))
                {
                    // An empty order id is dropped here, and a missing one throws and is caught
                    // below.
                    String orderId = json.getString(FCMProfile.JMSG_NODE_STRING_ORDER_ID);
                    if (!TextUtils.isEmpty(orderId))
                        cancelOrder(orderId);
                }

                afterMessageHandled();
            }
            catch (IllegalStateException | JSONException error)
            {
            }
        }
    }

    @Override
    public void onNewToken(String token)
    {
        PrefsStore.setFcmToken(this.getApplicationContext(), token);
    }

    private void cancelOrder(String orderId)
    {
        Runnable runnable = new CancelOrderTask(this, orderId);
        // The task runs on a new thread, so onMessageReceived returns without waiting for the item
        // removal or the database calls.
        new Thread(runnable).start();
    }

    private void afterMessageHandled()
    {

    }
}
