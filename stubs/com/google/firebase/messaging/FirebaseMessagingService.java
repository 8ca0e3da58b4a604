// Stand-in for Firebase's FirebaseMessagingService: a real Service; with no push server here, a
// message is delivered by calling onMessageReceived, and a new token by calling onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessaging", "message with " + remoteMessage.getData().size() + " data fields");
    }

    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "new token");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
