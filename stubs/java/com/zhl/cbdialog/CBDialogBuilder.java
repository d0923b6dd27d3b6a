// Stand-in for the CBDialog library (working replacement): builds a plain dialog in code with a
// title, a message, a confirm button and an optional cancel button. A press reports the button
// to the listener: 0 for confirm, 1 for cancel.
package com.zhl.cbdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CBDialogBuilder {
    public static final int DIALOG_ANIM_SLID_BOTTOM = 1;

    /**
     * Called on a button press with 0 for confirm and 1 for cancel.
     */
    public interface onDialogbtnClickListener {
        void onDialogbtnClick(Context context, Dialog dialog, int whichBtn);
    }

    private final Context context;
    private boolean touchOutsideCancelable = false;
    private boolean showCancelButton = false;
    private String title = "";
    private String message = "";
    private String confirmText = "";
    private String cancelText = "";
    private int animation = 0;
    private boolean dismissOnClick = false;
    private onDialogbtnClickListener listener;

    public CBDialogBuilder(Context context) {
        this.context = context;
    }

    public CBDialogBuilder setTouchOutSideCancelable(boolean cancelable) {
        this.touchOutsideCancelable = cancelable;
        return this;
    }

    public CBDialogBuilder showCancelButton(boolean show) {
        this.showCancelButton = show;
        return this;
    }

    public CBDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CBDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CBDialogBuilder setConfirmButtonText(String text) {
        this.confirmText = text;
        return this;
    }

    public CBDialogBuilder setCancelButtonText(String text) {
        this.cancelText = text;
        return this;
    }

    public CBDialogBuilder setDialogAnimation(int animation) {
        this.animation = animation;
        return this;
    }

    /**
     * When dismissOnClick is true, the dialog is dismissed after the listener handles a press.
     */
    public CBDialogBuilder setButtonClickListener(boolean dismissOnClick, onDialogbtnClickListener listener) {
        this.dismissOnClick = dismissOnClick;
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (showCancelButton) {
            buttons.addView(makeButton(dialog, cancelText, 1));
        }
        buttons.addView(makeButton(dialog, confirmText, 0));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(touchOutsideCancelable);
        if (animation == DIALOG_ANIM_SLID_BOTTOM) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        return dialog;
    }

    private Button makeButton(final Dialog dialog, String text, final int whichBtn) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogbtnClick(context, dialog, whichBtn);
                }
                if (dismissOnClick) {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }
}
