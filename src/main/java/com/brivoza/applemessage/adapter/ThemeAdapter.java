/*
 * Lists Theme choices, each with a title, description, radio button and a preview image that
 * depends on the theme value. onCreateViewHolder takes the Context from the inflated view and
 * passes it to each holder for color lookups. onBindViewHolder hands the theme and the current
 * Listener to setData, which wires a tap on the row background to Listener.onClicked.
 */
package com.brivoza.applemessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.modal.Theme;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {

    private Context context;
    private List<Theme> themes;
    /**
     * Read at bind time and captured into each row's click handler, so rows bound before
     * setListener keep the old value (possibly null) until they are bound again.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ThemeAdapter(List<Theme> themes) {
        this.themes = themes;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_theme_white, viewGroup, false);
        // Overwritten on each inflation, and every holder receives the context of its own view.
        this.context = itemView.getContext();
        return new MyViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.setData(position, themes.get(position), listener);
    }


    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sub_setting_title, tv_sub_setting_text, textView;
        LinearLayout line_layout;
        ConstraintLayout setting_title_background;
        ImageView ivPreview;
        RadioButton radioButton;
        Context context;

        private void setData(final int position, final Theme theme, final Listener listener) {
            this.tv_sub_setting_title.setText(theme.getTitle());
            this.tv_sub_setting_text.setText(theme.getDesc());
            // The radio button follows theme.isSelected, so changing the selection takes a model
            // update plus a rebind.
            this.radioButton.setChecked(theme.isSelected());
            // Only THEME_DARK and THEME_LIGHT set the preview and text color. Any other value
            // keeps whatever the holder showed at its previous bind.
            if(theme.getTheme() == Theme.THEME_DARK){
                this.ivPreview.setImageResource(R.drawable.preview_setting_dark);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            }else if(theme.getTheme() == Theme.THEME_LIGHT){
                this.ivPreview.setImageResource(R.drawable.preview_setting_light);
                textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            this.setting_title_background.setOnClickListener(view -> {
                // Null check because setListener is optional and may not have been called yet.
                if (listener != null) {
                    listener.onClicked(position, theme);
                }
            });
        }

        /**
         * Context is passed in rather than read later, so setData can resolve colors with
         * ContextCompat.
         */
        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            setting_title_background = itemView.findViewById(R.id.setting_title_background);
            ivPreview = itemView.findViewById(R.id.ivPreview);
            textView = itemView.findViewById(R.id.textView);
            this.tv_sub_setting_title = itemView.findViewById(R.id.tv_sub_setting_title);
            tv_sub_setting_text = itemView.findViewById(R.id.tv_sub_setting_text);
            radioButton = itemView.findViewById(R.id.radioButton);
            line_layout = itemView.findViewById(R.id.line_layout);
        }
    }

    public interface Listener {
        void onClicked(int position, Theme theme);
    }
}
