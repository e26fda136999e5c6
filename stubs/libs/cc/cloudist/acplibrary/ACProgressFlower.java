// Stand-in for the ACProgress library's flower dialog: a plain dialog with a spinner and a text.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = (int) (16 * b.context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable back = new GradientDrawable();
        // Here the box takes fadeColor and the text takes themeColor, while in the library
        // fadeColor tints the dimmed petals and the box and text have their own color settings.
        back.setColor(b.fadeColor);
        back.setCornerRadius(pad / 2f);
        box.setBackground(back);
        ProgressBar spinner = new ProgressBar(b.context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(b.themeColor));
        box.addView(spinner);
        if (b.text != null) {
            TextView tv = new TextView(b.context);
            tv.setText(b.text);
            tv.setTextColor(b.themeColor);
            tv.setPadding(0, pad / 2, 0, 0);
            box.addView(tv);
        }
        setContentView(box);
    }

    public static class Builder {
        private final Context context;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        /** The spin direction; the platform spinner turns one way only. */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int color) {
            fadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
