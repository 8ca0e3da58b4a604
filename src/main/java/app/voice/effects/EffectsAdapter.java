/*
 * Concrete adapter for EffectItem rows. It keeps the EffectsActivity that the base binder reads
 * for the selected effect and the colours, and its holder looks up the icon, name and container
 * views once per row view.
 */
package app.voice.effects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.torvodex.videoeditor.movie.audiofilters.R;
import com.torvodex.videoeditor.movie.audiofilters.VoiceChanger.EffectsActivity;

import java.util.ArrayList;

public class EffectsAdapter extends BaseEffectsAdapter<EffectItem> {

    public EffectsActivity activity;
    public EffectsAdapter(EffectsActivity context, ArrayList<EffectItem> data) {
        super(context, data);
        activity = context;
    }


    public static class EffectViewHolder extends BaseViewHolder {
        public ImageView icon;
        public TextView nameView;

        public LinearLayout container;

        public EffectViewHolder(View view) {
            super(view);

            // These ids must exist in simple_effect_item, the layout the base adapter inflates, or
            // findViewById leaves the fields null.
            this.icon = view.findViewById(R.id.icon);
            this.nameView = view.findViewById(R.id.txtName);
            this.container = view.findViewById(R.id.relMain);
        }
    }
}
