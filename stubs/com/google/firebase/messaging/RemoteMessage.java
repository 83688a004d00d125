/*
 * Stand-in for the push message of Firebase Cloud Messaging (com.google.firebase:firebase-messaging),
 * which no registry here serves: a data message as FirebaseMessagingService.deliver hands it on.
 */
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
