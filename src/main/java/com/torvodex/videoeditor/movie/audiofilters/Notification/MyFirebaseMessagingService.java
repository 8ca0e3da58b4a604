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

import b.g.d.g;
import b.g.d.h;

import c.f.c.i.b_2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;
import com.torvodex.videoeditor.movie.audiofilters.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    // Incoming push message: builds a notification depending on the "type" data field
    @Override
    public void a(b_2 remoteMessage) {
        super.a(remoteMessage);
        Log.e("onMessageReceived", "true");
        // Nothing is posted when b() is empty or when "type" matches none of the four names below;
        // the names are compared ignoring case.
        if (remoteMessage.b().size() > 0) {
            String type = remoteMessage.b().get("type");

            // Both views inflate notification_large. The one set as N.contentView hides tv_title
            // so only the image shows, while the one set as G also shows the title.
            if (type.equalsIgnoreCase("Banner App Promotion")) {
                // downloadBitmap returns null on any failure, and that null is then handed to both
                // image views.
                Bitmap bitmap = downloadBitmap(remoteMessage.b().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_large);
                remote.setViewVisibility(R.id.tv_title, View.GONE);
                remote.setImageViewBitmap(R.id.iv_image, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_large);
                remoteviews.setImageViewBitmap(R.id.iv_image, bitmap);
                remoteviews.setTextViewText(R.id.tv_title, remoteMessage.b().get("title"));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(remoteMessage.b().get("url")));
                // With request code 0 and FLAG_UPDATE_CURRENT, a later message with the same url
                // reuses this PendingIntent. A different url yields a separate one, because the
                // intent data differs.
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                g builder =
                        new g(getApplicationContext(), getString(R.string.app_name));
                builder.N.icon = R.drawable.ic_logo;
                builder.a(new h());
                builder.G = remoteviews;
                builder.N.contentView = remote;
                builder.f = pIntent;
                builder.a(true);

                Notification noti = builder.a();
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                // From Android 8.0 a notification is shown only if its channel exists. This id is
                // the same app_name string passed to g above. Creating it again with the same id
                // does not add a second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                // A fresh random id keeps earlier notifications from being replaced, unless two
                // draws happen to coincide.
                mgr.notify(new Random().nextInt(), noti);

            } else if (type.equalsIgnoreCase("App Promotion")) {
                // Same views and fields as "Banner Notification"; the difference is that the tap
                // opens the message's url instead of SplashActivity.
                Bitmap bitmap = downloadBitmap(remoteMessage.b().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
                remote.setTextViewText(R.id.tv_title2, remoteMessage.b().get("title"));
                remote.setTextViewText(R.id.tv_sub2, remoteMessage.b().get("text"));
                remote.setImageViewBitmap(R.id.imageView2, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_logo);
                remoteviews.setImageViewBitmap(R.id.imageView2, bitmap);
                remoteviews.setTextViewText(R.id.tv_title2, remoteMessage.b().get("title"));
                remoteviews.setTextViewText(R.id.tv_sub2, remoteMessage.b().get("text"));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(remoteMessage.b().get("url")));
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                g builder =
                        new g(getApplicationContext(), getString(R.string.app_name));
                builder.N.icon = R.drawable.ic_logo;
                builder.a(new h());
                builder.N.contentView = remote;
                builder.G = remoteviews;
                builder.f = pIntent;
                builder.a(true);

                Notification noti = builder.a();
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                mgr.notify(new Random().nextInt(), noti);

            } else if (type.equalsIgnoreCase("Text")) {
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // With flags 0, a matching PendingIntent that already exists is returned unchanged
                // rather than updated.
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
                String channelId = getString(R.string.app_name);
                // The default notification sound is passed only in this branch; the other branches
                // set no sound URI.
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                g builder =
                        new g(this, channelId);
                builder.N.icon = R.drawable.ic_logo;
                builder.b(remoteMessage.b().get("title"));
                builder.a(remoteMessage.b().get("text"));
                builder.a(true);
                builder.a(Notification.PRIORITY_MAX);
                builder.a(defaultSoundUri);
                builder.f = pi;
                NotificationManager mgr =
                        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel option = new NotificationChannel(channelId, "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    mgr.createNotificationChannel(option);
                }
                mgr.notify(new Random().nextInt(), builder.a());

            } else if (type.equalsIgnoreCase("Banner Notification")) {
                // The tap goes to SplashActivity, so the "url" field is never read here.
                Bitmap bitmap = downloadBitmap(remoteMessage.b().get("icon"));
                String channelId = getString(R.string.app_name);
                RemoteViews remote = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
                remote.setTextViewText(R.id.tv_title2, remoteMessage.b().get("title"));
                remote.setTextViewText(R.id.tv_sub2, remoteMessage.b().get("text"));
                remote.setImageViewBitmap(R.id.imageView2, bitmap);
                RemoteViews remoteviews = new RemoteViews(getPackageName(),
                        R.layout.notification_logo);
                remoteviews.setImageViewBitmap(R.id.imageView2, bitmap);
                remoteviews.setTextViewText(R.id.tv_title2, remoteMessage.b().get("title"));
                remoteviews.setTextViewText(R.id.tv_sub2, remoteMessage.b().get("text"));
                // The same intent is used for every message, so with FLAG_UPDATE_CURRENT they all
                // share one PendingIntent.
                Intent i = new Intent(getApplicationContext(), SplashActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                g builder =
                        new g(getApplicationContext(), getString(R.string.app_name));
                builder.N.icon = R.drawable.ic_logo;
                builder.a(new h());
                builder.N.contentView = remote;
                builder.G = remoteviews;
                builder.f = pIntent;
                builder.a(true);

                Notification noti = builder.a();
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

    /**
     * Only passes the token to super; this class keeps no copy.
     */
    @Override
    public void a(String token) {
        super.a(token);

    }

    /**
     * Blocks the calling thread until the download finishes. Returns null for a malformed URL, an
     * I/O failure, or a stream BitmapFactory cannot decode.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlConnection
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();

            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
