/*
 * Keeps one lazily created shared instance holding a list of effect items, and can clear the
 * selected flag on every item in it.
 */
package app.selection;

import app.voice.effects.EffectItem;

import java.util.ArrayList;

public class ItemSelector {

    public static ItemSelector instance;
    public ArrayList<EffectItem> items;

    public ItemSelector() {

    }

    public static ItemSelector getInstance() {

        if (instance == null)
            instance = new ItemSelector();

        return instance;
    }

    /* marks every item as not selected */
    public void clearSelection() {

        // A null or empty list is left alone.
        if (items != null && items.size() > 0) {
            for (EffectItem item : items) {
                item.selected = false;
            }
        }

    }
}
