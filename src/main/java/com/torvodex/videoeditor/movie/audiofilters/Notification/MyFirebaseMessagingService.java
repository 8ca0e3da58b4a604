/*
 * Turns Firebase Cloud Messaging data payloads into system notifications, reading the keys type,
 * icon, title, text and url. onMessageReceived picks one of four builds from "type": two
 * custom-view promotions that fetch the "icon" image through downloadBitmap and open the "url"
 * link, a plain title and text alert, and a custom-view banner, both of which open SplashActivity.
 * Every branch builds with NotificationCompat, creates the channel named by the app_name string on
 * Android 8.0 and later, and posts under a random id. downloadBitmap is a blocking HTTP fetch that
 * returns null when the request or the decode fails.
 */
package com.torvodex.videoeditor.movie.audiofilters.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // Incoming push message: builds a notification depending on the "type" data field
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("onMessageReceived", "true");
        // Nothing is posted when getData() is empty, has no "type", or when "type" matches none of the
        // four names below; the names are compared ignoring case.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().get("type") != null) {
            String type = remoteMessage.getData().get("type");

            // Both views inflate notification_large. The one set as content hides tv_title
            // so only the image shows, while the big content view also shows the title.
            if (type.equalsIgnoreCase("Banner App Promotion")) {
                // downloadBitmap blocks until the image arrives; if it returns null the build
                // still goes on and that null is what both views receive as their image.
                Bitmap bitmap = downloadBitmap(remoteMessage.getData().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_large);
                remote.setViewVisibility(R.id.tv_title, View.GONE);
                remote.setImageViewBitmap(R.id.iv_image, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_large);
                remoteviews.setImageViewBitmap(R.id.iv_image, bitmap);
                remoteviews.setTextViewText(R.id.tv_title, remoteMessage.getData().get("title"));
                // A tap hands the payload's url to whichever app resolves ACTION_VIEW for that
                // URI, rather than opening this app.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(remoteMessage.getData().get("url")));
                // Request code 0 is used in every branch, but PendingIntents are matched on the
                // Intent's action, data and component, so links with different url values stay
                // distinct; FLAG_UPDATE_CURRENT refreshes a matching one instead of returning it
                // unchanged.
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.ic_logo);
                // DecoratedCustomViewStyle places the custom views inside the system's standard
                // frame (small icon, app name, time) instead of letting them fill the whole
                // notification.
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                builder.setCustomBigContentView(remoteviews);
                builder.setContent(remote);
                builder.setContentIntent(pIntent);
                // Auto-cancel removes the notification from the shade once it is tapped.
                builder.setAutoCancel(true);

                Notification noti = builder.build();
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android 8.0 a notification is shown only if its channel exists. This id is
                // the same app_name string passed to the builder above. Creating it again with the same id
                // does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                // notify with an id that is already showing replaces that notification, so a fresh
                // random id keeps each message as its own entry; only a collision of two random
                // ints would overwrite one.
                mgr.notify(new Random().nextInt(), noti);

            } else if (type.equalsIgnoreCase("App Promotion")) {
                // Unlike the banner promotion, the collapsed view uses notification_small and the
                // expanded view uses notification_logo, each given the same image, title and text.
                Bitmap bitmap = downloadBitmap(remoteMessage.getData().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
                remote.setTextViewText(R.id.tv_title2, remoteMessage.getData().get("title"));
                remote.setTextViewText(R.id.tv_sub2, remoteMessage.getData().get("text"));
                remote.setImageViewBitmap(R.id.imageView2, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_logo);
                remoteviews.setImageViewBitmap(R.id.imageView2, bitmap);
                remoteviews.setTextViewText(R.id.tv_title2, remoteMessage.getData().get("title"));
                remoteviews.setTextViewText(R.id.tv_sub2, remoteMessage.getData().get("text"));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(remoteMessage.getData().get("url")));
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                builder.setContent(remote);
                builder.setCustomBigContentView(remoteviews);
                builder.setContentIntent(pIntent);
                builder.setAutoCancel(true);

                Notification noti = builder.build();
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                mgr.notify(new Random().nextInt(), noti);

            } else if (type.equalsIgnoreCase("Text")) {
                // The plain alert needs no download or custom layout; it shows title and text in
                // the standard template and opens SplashActivity.
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                String channelId = getString(R.string.app_name);
                // The device's default notification sound, attached to the alert below.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this, channelId);
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setContentTitle(remoteMessage.getData().get("title"));
                builder.setContentText(remoteMessage.getData().get("text"));
                builder.setAutoCancel(true);
                // PRIORITY_MAX and setSound take effect only below Android 8.0; from 8.0 on, the
                // channel's IMPORTANCE_DEFAULT and its sound settings decide how the alert
                // behaves.
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setSound(defaultSoundUri);
                builder.setContentIntent(pi);
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                mgr.notify(new Random().nextInt(), builder.build());

            } else if (type.equalsIgnoreCase("Banner Notification")) {
                // Builds the same two views as "App Promotion"; the only difference is the tap
                // target, which is SplashActivity, so the payload's url is not read here.
                Bitmap bitmap = downloadBitmap(remoteMessage.getData().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
                remote.setTextViewText(R.id.tv_title2, remoteMessage.getData().get("title"));
                remote.setTextViewText(R.id.tv_sub2, remoteMessage.getData().get("text"));
                remote.setImageViewBitmap(R.id.imageView2, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_logo);
                remoteviews.setImageViewBitmap(R.id.imageView2, bitmap);
                remoteviews.setTextViewText(R.id.tv_title2, remoteMessage.getData().get("title"));
                remoteviews.setTextViewText(R.id.tv_sub2, remoteMessage.getData().get("text"));
                // With request code 0 this Intent matches the one in the Text branch, so both
                // resolve to the same PendingIntent; FLAG_UPDATE_CURRENT only replaces extras, and
                // neither Intent sets any.
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(getApplicationContext(), getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.ic_logo);
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                builder.setContent(remote);
                builder.setCustomBigContentView(remoteviews);
                builder.setContentIntent(pIntent);
                builder.setAutoCancel(true);

                Notification noti = builder.build();
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                mgr.notify(new Random().nextInt(), noti);

            }


        }
    }

    @Override
    public void onNewToken(String token) {
        // Only the superclass runs; the new token is not stored or sent anywhere in this class.
        super.onNewToken(token);

    }

    /**
     * Static, so it can be called without a service instance; it runs on the caller's thread and
     * blocks it for the whole connect and download.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            // Input is already enabled by default on HttpURLConnection; the call makes the read
            // explicit.
            connection.setDoInput(true);
            connection.connect();

            // getInputStream throws IOException for error responses such as 404, which sends
            // control to the catch below and yields null.
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so null can come
            // back even when no exception is thrown.
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions has been printed; callers receive
        // null and must cope with a missing image.
        return null;
    }


}
