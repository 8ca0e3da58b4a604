/*
 * Comparator for sorting arrays of File objects, used by the video list to order what it scans.
 */
package app.media.browser;


import java.io.File;
import java.util.Comparator;

// Sorts files newest first by last-modified time.
public class FileDateComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        File file = (File) obj;
        // The arguments are swapped, so obj2's time comes first and a newer file compares as
        // smaller and sorts earlier.
        return Long.compare(((File) obj2).lastModified(), file.lastModified());
    }

    public FileDateComparator(VideoListFragment videoListFragment) {
    }
}
