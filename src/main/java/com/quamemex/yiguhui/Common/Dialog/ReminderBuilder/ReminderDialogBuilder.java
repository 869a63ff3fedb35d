/*
 * Builds a two-button message dialog. onInit inflates the layout, copies the title, content and
 * button labels from the base builder's fields, and wires both buttons; onShow then installs that
 * same view as the dialog's content. Because onShow only reads dialogLayout, onInit has to have
 * run on this builder first. Each button first calls the optional IOnClickListener (left calls
 * cancel, right calls ok) and then dismisses the dialog, so the listener runs while the dialog is
 * still showing.
 */
package com.quamemex.yiguhui.Common.Dialog.ReminderBuilder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.Listener.IOnClickListener;
import com.quamemex.yiguhui.R;

public class ReminderDialogBuilder extends DialogBuilder {
    private View dialogLayout;
    private IOnClickListener iOnClickListener;

    public ReminderDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);

        // Inflated with no parent so the view can be handed to setContentView later, in onShow.
        dialogLayout = LayoutInflater.from(
                mContext)
                .inflate(R.layout.dialog_message,
                        null);

        Button leftBtn = (Button) dialogLayout.
                findViewById(R.id.btn_left);
        Button rightBtn = (Button) dialogLayout.
                findViewById(R.id.btn_right);

        // A null or empty title keeps whatever text the layout already has; the two button labels
        // below follow the same rule.
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) dialogLayout.findViewById(R.id.dialogTitle)).setText(mTitle);
        }

        if (!TextUtils.isEmpty(mContent)) {
            // The content area is made visible here only when there is text to show.
            dialogLayout.findViewById(R.id.sv_dialog_content).setVisibility(View.VISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_dialog_content)).setText(mContent);
        }

        if (!TextUtils.isEmpty(mLeft)) {
            leftBtn.setText(mLeft);
        }

        if (!TextUtils.isEmpty(mRight)) {
            rightBtn.setText(mRight);
        }

        // A null listener is allowed: the button then only dismisses the dialog.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnClickListener != null) {
                    iOnClickListener.cancel();
                }
                dialog.dismiss();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnClickListener != null) {
                    iOnClickListener.ok();
                }
                dialog.dismiss();
            }
        });


    }
    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(dialogLayout);
    }
    /**
     * Clicks read the field when they happen, so the listener may be set before or after onInit.
     */
    public void setMessageDialogListener(IOnClickListener listener) {
        iOnClickListener = listener;
    }
}
