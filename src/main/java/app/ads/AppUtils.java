/*
 * Static helpers used across the app. They turn a progress percent into milliseconds rounded down
 * to whole seconds, format file sizes and durations for display, and keep two strings in the
 * USER_PREF preferences file. They also run a press-scale animation, delete files and folders
 * recursively and check for a network. The only shared state is the overshoot interpolator.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.io.File;
import java.text.DecimalFormat;

public class AppUtils {

    /**
     * One interpolator shared by every pressAnimation call.
     */
    public static Interpolator overshootInterpolator = new OvershootInterpolator();
    /**
     * Returns the milliseconds that progressPercent of durationInMillis covers, rounded down to
     * whole seconds. For example, 45% of 10500 ms: seconds is 10, and 0.45 * 10 = 4.5 truncates to
     * 4, giving 4000.
     */
    public static int calcProgress(int progressPercent, int durationInMillis) {
        double fraction = (double) progressPercent / 100;
        int seconds = durationInMillis / 1000;
        return (int) (fraction * seconds) * 1000;
    }

    /**
     * Picks the unit from how many powers of 1024 fit into size, then prints the scaled value with
     * at most one decimal. For example, 1536 gives a base-1024 log of about 1.06, so group 1 and
     * "1.5 KB". Zero and negative sizes return "0" with no unit, since log10 is undefined for
     * them.
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * getMoreApp and saveMoreApp share the moreApp key, and getMoreAppRes and saveMoreAppRes share
     * the moreAppRes key. A key that was never saved reads as the empty default.
     */
    public static String getMoreApp(Activity mContext) {
        SharedPreferences pref = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return pref.getString("moreApp", "");
    }

    public static String getMoreAppRes(Activity mContext) {
        SharedPreferences pref = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        return pref.getString("moreAppRes", "");
    }

    public static void saveMoreAppRes(Activity mContext,String url) {
        SharedPreferences pref = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moreAppRes", url);
        // apply writes to disk asynchronously, but the getters above see the new value at once.
        editor.apply();
    }

    public static void saveMoreApp(Activity mContext,String date) {
        SharedPreferences pref = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("moreApp", date);
        editor.apply();
    }

    /**
     * Shrinks the view to 90% size, then springs it back to full size over 40 ms with an
     * overshoot. A null view is ignored.
     */
    public static void pressAnimation(View view){
        if (view==null)return;
        view.setScaleY(0.9f);
        view.setScaleX(0.9f);
        view.animate().scaleY(1f).scaleX(1f).setDuration(40).setInterpolator(overshootInterpolator).start();;
    }

    /**
     * Deletes a file, or a folder and its contents
     * @param fileOrDirectory The location of the file or folder to delete
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are removed before the folder itself, because a non-empty directory cannot be
        // deleted.
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(fileOrDirectory, children[i]);
                if (file.isDirectory()) {
                    Log.d("DeleteRecursive", "Recursive Call" + file.getPath());
                    deleteRecursive(file);
                }
                else {
                    Log.d("DeleteRecursive", "Delete File" + file.getPath());
                    boolean b = file.delete();
                    if (!b) {
                        Log.d("DeleteRecursive", "DELETE FAIL");
                    }
                }

            }
        }
        // This runs for a plain file and for a folder alike, after any children have been handled.
        fileOrDirectory.delete();
    }

    /**
     * Check connectivity internet
     * @param context The activity context to handling
     * @return True if the app are connected to network, false if not.
     */
    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, so any non-null
        // value counts as connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Formats milliseconds as M:SS, or as H:MM:SS once an hour is reached. Minutes before the
     * first hour are not zero-padded. For example, 3725000 ms gives hour 1, minute 2 and second 5,
     * so "1:02:05"; 65000 ms gives "1:05"; 5000 ms gives "00:05".
     */
    public static String formatDuration(long duration) {
        long second = (duration / 1000) % 60;
        long minute = (duration / (1000 * 60)) % 60;
        // Hours are not wrapped, so a day or more keeps counting, as in 25:00:00.
        long hour = (duration / 1000) / 3600;

        String time = "";
        if (minute == 0) {
            time = "00";
        } else if (minute < 10) {
            time = "0" + minute;
        } else {
            time = "" + minute;
        }

        String sec;
        if (second == 0) {
            sec = "00";
        } else if (second < 10) {
            sec = "0" + second;
        } else {
            sec = "" + second;
        }

        if (hour > 0) {
            time = hour + ":" + time + ":" + sec;
        } else {
            if (minute > 0) time = minute + ":" + sec;
            else time = "00:" + sec;
        }

        return time;
    }

}
