/*
 * Holds a user's profile together with details of the device and runtime it was created on, as a
 * plain object whose public fields form a Firebase Realtime Database record. Properties in stored
 * data that have no matching field are ignored when reading.
 */
package com.sytenia.qualelin.models;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Locale;
import java.util.TimeZone;

@IgnoreExtraProperties
public class User {
    public String uid;
    public String displayName;
    public String providerId;
    public String email;
    public String photoUrl;
    public long date_of_join;
    public String fcm_token;

    public String locale;
    public String timeZone;
    public String userAgent;
    public int sdk;
    public String model;

    /**
     * No-argument constructor so Firebase can build instances when it reads records back.
     */
    public User() {

    }

    /**
     * photoUrl stays null when no photo URI is given, date_of_join is the creation time in epoch
     * milliseconds, and fcm_token is left unset here.
     */
    public User(Context context, String uid, String displayName, String providerId, String email, Uri photoUri) {
        this.uid = uid;
        this.displayName = displayName;
        this.providerId = providerId;
        this.email = email;
        if (photoUri != null) {
            photoUrl = photoUri.toString();
        }

        date_of_join = System.currentTimeMillis();

        locale = Locale.getDefault().getLanguage();
        // Stores the display name of the default time zone, not its id.
        timeZone = TimeZone.getDefault().getDisplayName();
        // Builds a WebView from the given context only to read its default user-agent string, so
        // this constructor needs a Context that can create a WebView.
        userAgent = new WebView(context).getSettings().getUserAgentString();
        sdk = Build.VERSION.SDK_INT;
        model = Build.MODEL;
    }

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", displayName='" + displayName + '\'' +
                ", providerId='" + providerId + '\'' +
                ", email='" + email + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", date_of_join=" + date_of_join +
                ", fcm_token='" + fcm_token + '\'' +
                ", locale='" + locale + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", sdk=" + sdk +
                ", model='" + model + '\'' +
                '}';
    }

}
