/*
 * Shows a confirmation dialog with a title, a message, Cancel and OK, and passes the two button
 * choices to a subclass through onOkClicked and onCancelClicked. Each call to showDialog builds a
 * new Dialog from the delete_dialog layout. It keeps that Dialog in the dialog field so dismiss
 * can close it later.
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

public abstract class DeleteDialog {
    private Context context;
    private final String TAG = this.getClass().getSimpleName();
    private Dialog dialog;
    private String msg;

    public DeleteDialog(Context context) {
        this.context = context;
    }

    /**
     * A null or empty msg leaves the layout's own message text in place.
     */
    public DeleteDialog(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    public void showDialog() {
        dialog = new Dialog(context);

        // Android requires window features to be requested before setContentView. The transparent
        // background removes the default window background, so only the layout's views show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        dialog.setContentView(R.layout.delete_dialog);
        // Closing with the back key cancels the dialog without calling either hook.
        dialog.setCancelable(true);

        Typeface typefaceMd = Values.getFontMedium(context);
        Typeface typefaceRg = Values.getFontRegular(context);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);

        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvOk = dialog.findViewById(R.id.tvOk);

        if (msg != null && !msg.isEmpty()) {
            tvMsg.setText(msg);
        }

        tvTitle.setTypeface(typefaceMd);
        tvMsg.setTypeface(typefaceRg);

        tvCancel.setTypeface(typefaceRg);
        tvOk.setTypeface(typefaceRg);

        // OK does not dismiss, so the subclass must call dismiss when its action is done. Cancel
        // calls its hook and then dismisses.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
                dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Does nothing if showDialog was never called.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract void onOkClicked();

    protected abstract void onCancelClicked();
}
