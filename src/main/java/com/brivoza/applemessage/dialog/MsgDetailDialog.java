/*
 * Shows an action menu with Copy, Share and Delete for a message and sends each tap to the
 * matching abstract hook. showDialog puts message_detail_dialog into a new Dialog stored in the
 * dialog field, which dismiss, hide and show then act on. No button closes the dialog itself, so
 * each subclass decides when to dismiss or hide it.
 */
package com.brivoza.applemessage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivoza.applemessage.R;
import com.brivoza.applemessage.common.Values;

public abstract class MsgDetailDialog {
    private Context context;
    private final String TAG = this.getClass().getSimpleName();
    private Dialog dialog;


    public MsgDetailDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling this again builds another Dialog and replaces the field, so later dismiss, hide and
     * show reach only the newest one.
     */
    public void showDialog() {
        dialog = new Dialog(context);

        // Window features must be requested before setContentView. The transparent background
        // removes the default window background behind the layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        dialog.setContentView(R.layout.message_detail_dialog);
        dialog.setCancelable(true);

        Typeface typefaceMd = Values.getFontMedium(context);
        Typeface typefaceRg = Values.getFontRegular(context);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCopy = dialog.findViewById(R.id.tvCopy);
        TextView tvShare = dialog.findViewById(R.id.tvShare);
        TextView tvDel = dialog.findViewById(R.id.tvDel);

        tvTitle.setTypeface(typefaceMd);
        tvCopy.setTypeface(typefaceRg);
        tvShare.setTypeface(typefaceRg);
        tvDel.setTypeface(typefaceRg);

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopy();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });

        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });

        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * hide keeps the same Dialog so show can display it again, while dismiss ends it; before
     * showDialog all three do nothing.
     */
    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }


    protected abstract void onCopy();

    protected abstract void onShare();

    protected abstract void onDelete();
}
