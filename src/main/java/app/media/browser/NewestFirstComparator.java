/*
 * Orders File objects newest first by last-modified time, comparing the second file's timestamp
 * against the first's; the fragment argument is not kept.
 */
package app.media.browser;


import java.io.File;
import java.util.Comparator;

public class NewestFirstComparator implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        File file = (File) o1;
        File file2 = (File) o2;
        return Long.compare(file2.lastModified(), file.lastModified());
    }

    public NewestFirstComparator(RingtoneListFragment fragment) {}
}
