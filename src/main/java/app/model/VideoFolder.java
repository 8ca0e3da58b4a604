/*
 * Pairs a folder name with its list of VideoItem entries; both start out null.
 */
package app.model;

import java.util.ArrayList;

public class VideoFolder extends Object {
    public String name;
    public ArrayList<VideoItem> videos;
}
