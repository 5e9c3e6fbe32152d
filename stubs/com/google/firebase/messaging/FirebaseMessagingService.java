/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not
 * served). It is a plain Service: without Firebase nothing delivers messages or tokens to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in base class for a service that receives FCM messages and new push tokens.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Called for each message FCM delivers to the app.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Called when FCM issues a new push token for this installation.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
