/*
 * Checks the promotion screens against one list of three stored apps, loaded before each test by
 * running the splash screen's parser on a hand-built response. Every screen that lists apps is
 * checked the same way: after the main looper is idled, each cell's name must map back to an entry
 * in NAMES, and tapping it must start a VIEW intent for that app's store link. Moves between
 * screens go through open(), which takes the next started intent and builds the target activity
 * from it. Each test follows one path: GetStarted to Exit or Start, Start to Home, creations or
 * the exit dialog, and Home to More Apps.
 */
package com.torvodex.videoeditor.movie.audiofilters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvodex.videoeditor.movie.audiofilters.Activity.ExitActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.GetStartedActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.HomeActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MoreAppActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.MyCreationActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.SplashActivity;
import com.torvodex.videoeditor.movie.audiofilters.Activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * The position of a name is also its id and its package suffix, so "Two" belongs to
     * com.example.app1.
     */
    static final String[] NAMES = {"One", "Two", "Three"};

    /** The splash parses a response as it does the server's, filling MyApplication.moreAppList and "moreAppList". */
    @Before
    public void storeMoreApps() {
        StringBuilder apps = new StringBuilder();
        // Joins the app objects with commas; only the first gets no leading comma, so three names
        // give "a,b,c" inside the array.
        for (int i = 0; i < NAMES.length; i++) {
            apps.append(i == 0 ? "" : ",").append(LaunchTest.app("" + i, NAMES[i], "com.example.app" + i, "logo" + i + ".png", "About " + NAMES[i], "4"));
        }
        Robolectric.buildActivity(SplashActivity.class).setup().get()
                .parseMoreAppsJson("{\"flag\":\"true\",\"data\":{\"moreapp\":[" + apps + "]}}");
    }

    private static String link(String name) {
        // Rebuilds the store link from the name's index, e.g. "Three" gives
        // "...id=com.example.app2"; an unknown name gives "...app-1", which matches no stored app.
        return "https://play.google.com/store/apps/details?id=com.example.app" + java.util.Arrays.asList(NAMES).indexOf(name);
    }

    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Builds from the started intent so the new screen gets the extras the old one sent.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Every shown cell names a stored app and a tap on it opens that app's store link. */
    private static void assertCellsOpenLinks(Activity activity, ViewGroup list, int expected) {
        // The list only has child views once pending layout work on the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals(expected, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // Grid cells and recycler cells keep the app name under different ids.
            String name = ((TextView) cell.findViewById(list instanceof GridView ? R.id.tv_name : R.id.txtAppName)).getText().toString();
            // Cells that have an install area are tapped there; other cells are tapped as a whole.
            View target = cell.findViewById(R.id.lyInstall) != null ? cell.findViewById(R.id.lyInstall) : cell;
            target.performClick();
            // This takes only the intent from this cell's tap, so each loop pass checks its own
            // link.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link(name), view.getDataString());
        }
    }

    @Test
    public void getStartedListsAppsGiftOpensExitAndStartLeads() {
        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        assertCellsOpenLinks(getStarted, getStarted.mRecycler_list, 3);

        getStarted.mImgGift.performClick();
        ExitActivity exit = open(getStarted, ExitActivity.class);
        // When Exit is opened from the gift button, its top section is hidden; the back-press path
        // in the next test shows it.
        assertEquals(View.GONE, exit.mlyTop.getVisibility());
        assertCellsOpenLinks(exit, exit.mRecycler_list, 3);
        exit.onBackPressed();
        // Back on this Exit screen closes it, unlike the exit screen opened by back from Start.
        assertTrue(exit.isFinishing());

        getStarted.mStartLayout.performClick();
        open(getStarted, StartActivity.class);
        // Moving on to Start also finishes GetStarted.
        assertTrue(getStarted.isFinishing());
    }

    @Test
    public void startOpensHomeAndCreationsBackAsksToExit() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertCellsOpenLinks(start, start.recyclerView, 3);
        start.startImage.performClick();
        open(start, HomeActivity.class);
        start.creationImage.performClick();
        // The creations screen is only checked by class, not built.
        assertEquals(MyCreationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.onBackPressed();
        ExitActivity exit = open(start, ExitActivity.class);
        assertEquals(View.VISIBLE, exit.mlyTop.getVisibility());
        exit.onBackPressed();
        // On the back-press exit screen, back alone does not close it; the user must choose.
        assertFalse(exit.isFinishing());
        exit.mBtnNo.performClick();
        assertTrue(exit.isFinishing());
        // "No" closes only the dialog screen; Start stays open.
        assertFalse(start.isFinishing());

        start.onBackPressed();
        // "Yes" on a new exit screen ends Start itself.
        open(start, ExitActivity.class).mBtnYes.performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void moreAppsFromHomeShowsOneAppOnTopAndTheRestInTheGrid() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lottie).performClick();
        MoreAppActivity more = open(home, MoreAppActivity.class);

        // Which app goes on top is read from the screen rather than assumed, since the test does
        // not fix it.
        String top = ((TextView) more.findViewById(R.id.tv_appname)).getText().toString();
        // Descriptions were stored as "About " plus the name, which ties the shown text to the top
        // app.
        assertEquals("About " + top, ((TextView) more.findViewById(R.id.tv_discription)).getText().toString());
        more.findViewById(R.id.lv_root).performClick();
        assertEquals(link(top), shadowOf(more).getNextStartedActivity().getDataString());

        GridView grid = more.findViewById(R.id.gridview);
        // The grid holds the two apps that are not on top.
        assertCellsOpenLinks(more, grid, 2);
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rest.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertFalse(rest.contains(top));
        assertTrue(java.util.Arrays.asList(NAMES).containsAll(rest));
    }
}
