/*
 * Track data with a path, title, album, artist and boxed duration; the constructor's id argument
 * is not stored.
 */
package app.model;

public class Record  {

    public String path;
    public String title;
    public String album;
    public String artist;
    public Double duration;

    // Constructor

    public Record(String id, String path, String title, String album, String artist, Double duration) {
        super();

        this.path = path;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.duration = duration;

    }
}
