/*
 * Drives the push message service with data maps and checks the single notification it posts, or
 * that it posts none. A loopback HTTP server serves a 6×4 PNG, so an icon width of 6 in an
 * inflated view shows that the service downloaded the image from the message's "icon" URL. The
 * remote views are inflated into real views to read their texts and visibility. The saved intent
 * behind contentIntent shows where a tap leads. Each test builds a new server and service and
 * stops the server afterwards.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;
import com.torvodex.videoeditor.movie.audiofilters.Notification.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private HttpServer server;
    private String iconUrl;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A width (6) that differs from the height (4) lets the width alone identify this image in
        // the views.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port; the real port is read back for iconUrl.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The header announces the exact byte count before the body is written; close ends the
            // exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        iconUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/icon.png";
        // create() runs the service's onCreate before any message is delivered.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // A delay of zero frees the port at once for the next test.
        server.stop(0);
    }

    private Notification deliver(String... pairs) {
        Map<String, String> data = new HashMap<>();
        // Arguments alternate key and value, e.g. ("type", "Text") gives {type=Text}; an odd count
        // fails at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // One delivery may post at most one notification, so the first posted one is the one
        // checked; null means nothing was posted.
        assertTrue(posted.size() <= 1);
        return posted.isEmpty() ? null : posted.get(0);
    }

    private View show(RemoteViews views) {
        // Inflating into a throwaway parent gives real views whose ids and contents can be read.
        return views.apply(service, new FrameLayout(service));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int iconWidth(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static Intent tapTarget(Notification n) {
        // The intent wrapped in the pending intent is what a tap on the notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void bannerAppPromotionShowsTheBannerAndOpensTheUrl() {
        Notification n = deliver("type", "Banner App Promotion", "title", "New app", "icon", iconUrl,
                "url", "https://example.com/app");
        View small = show(n.contentView);
        View big = show(n.bigContentView);
        // The small layout hides the title, and the big layout shows it.
        assertEquals(View.GONE, small.findViewById(R.id.tv_title).getVisibility());
        assertEquals(6, iconWidth(small, R.id.iv_image));
        assertEquals("New app", text(big, R.id.tv_title));
        assertEquals(6, iconWidth(big, R.id.iv_image));
        assertEquals(Intent.ACTION_VIEW, tapTarget(n).getAction());
        assertEquals("https://example.com/app", tapTarget(n).getDataString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void appPromotionShowsTitleTextIconAndOpensTheUrl() {
        // The type is given here in lower case, unlike "Banner App Promotion".
        Notification n = deliver("type", "app promotion", "title", "Try it", "text", "A new editor",
                "icon", iconUrl, "url", "https://example.com/editor");
        for (View root : new View[]{show(n.contentView), show(n.bigContentView)}) {
            assertEquals("Try it", text(root, R.id.tv_title2));
            assertEquals("A new editor", text(root, R.id.tv_sub2));
            assertEquals(6, iconWidth(root, R.id.imageView2));
        }
        assertEquals("https://example.com/editor", tapTarget(n).getDataString());
    }

    @Test
    public void textShowsTitleAndTextAndOpensSplash() {
        Notification n = deliver("type", "Text", "title", "Hello", "text", "Cut your videos");
        // This type's title and text are read from the notification extras, not from custom views.
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cut your videos", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), tapTarget(n).getComponent().getClassName());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void bannerNotificationShowsTitleTextIconAndOpensSplash() {
        Notification n = deliver("type", "Banner Notification", "title", "Saved", "text", "See your creations",
                "icon", iconUrl, "url", "https://example.com/unused");
        View big = show(n.bigContentView);
        assertEquals("Saved", text(show(n.contentView), R.id.tv_title2));
        assertEquals("See your creations", text(big, R.id.tv_sub2));
        assertEquals(6, iconWidth(big, R.id.imageView2));
        Intent tap = tapTarget(n);
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getData());
    }

    @Test
    public void emptyDataOrAnotherTypeOrNoTypePostsNothing() {
        assertNull(deliver());
        assertNull(deliver("type", "Survey", "title", "Hello", "text", "Hi", "icon", iconUrl));
        // The message has no "type" key at all.
        assertNull(deliver("title", "Hello", "text", "Hi"));
    }
}
