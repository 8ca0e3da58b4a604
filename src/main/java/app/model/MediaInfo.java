/*
 * Media entry holding a path, a title, and enabled and checked flags read through isEnabled and
 * isChecked; the constructor keeps four of its nine arguments.
 */
package app.model;

import java.util.Date;

public class MediaInfo {

    public boolean enabled;
    public boolean checked;

    public String path;

    public String title;


    // Constructor

    public MediaInfo(String data, String title, String mimeType, boolean video, boolean enabled,
            boolean checked, long size, Date date, boolean image) {
        super();
        this.path = data;
        this.title = title;
        this.checked = video;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return (this.enabled);
    }

    public boolean isChecked() {
        return (this.checked);
    }
}
