/*
 * Holds five strings for one video: path, MIME type, duration, size and display name. The
 * no-argument constructor leaves all of them null, and the six-argument one sets each from its
 * arguments.
 */
package app.model;

public class VideoItem {
    public String path;
    public String mimeType;
    public String duration;
    public String size;
    public String displayName;


    public VideoItem() {

    }

    public VideoItem(String path, String mimeType, String duration, Boolean isSelected, String size, String displayName) {
        this.path = path;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
        this.displayName = displayName;
    }

    public void setSelected(Boolean selected) {

    }
}
