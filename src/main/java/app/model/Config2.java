/*
 * Mutable holder for a count, which starts at zero and is changed through setCount.
 */
package app.model;

public class Config2 {

    public int count=0;

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        type = type;
    }


    public void setTitle(String title) {
        title = title;
    }
}
