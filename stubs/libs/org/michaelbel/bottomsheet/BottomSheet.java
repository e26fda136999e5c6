// Stand-in for the michaelbel BottomSheet library: a full-width dialog at the bottom of the screen
// holding an inflated layout.
package org.michaelbel.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomSheet extends Dialog {

    private BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private final BottomSheet sheet;
        private View view;
        private int dimming = -1;
        private int backgroundRes;

        public Builder(Context context) {
            this.context = context;
            sheet = new BottomSheet(context);
        }

        public Builder setView(int layout) {
            view = LayoutInflater.from(context).inflate(layout, null);
            sheet.setContentView(view);
            return this;
        }

        public View getView() {
            return view;
        }

        /** Dimming behind the sheet, 0 (none) to 255 (black). */
        public Builder setWindowDimming(int dimming) {
            this.dimming = dimming;
            return this;
        }

        public Builder setBackgroundColorRes(int colorRes) {
            backgroundRes = colorRes;
            return this;
        }

        public void show() {
            Window window = sheet.getWindow();
            if (backgroundRes != 0)
                window.setBackgroundDrawable(new ColorDrawable(context.getColor(backgroundRes)));
            if (dimming >= 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(dimming / 255f);
            }
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sheet.show();
        }

        public void dismiss() {
            sheet.dismiss();
        }
    }
}
