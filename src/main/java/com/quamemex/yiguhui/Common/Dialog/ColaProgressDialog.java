/*
 * Builds and shows a loading box, a dark rounded panel with a spinner and an optional message,
 * entirely in code through the static show method. show sizes the padding and corners from screen
 * density and makes the window background transparent, so only the rounded panel is seen. It then
 * applies the cancel settings and returns the dialog already showing, for the caller to dismiss.
 */
package com.quamemex.yiguhui.Common.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：一个转圈和一行提示
 */
public class ColaProgressDialog extends Dialog {

    public ColaProgressDialog(Context context) {
        super(context);
    }

    /**
     * 创建并显示
     */
    public static ColaProgressDialog show(Context context, CharSequence message, boolean indeterminate,
                                          boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ColaProgressDialog dialog = new ColaProgressDialog(context);
        // Has to come before setContentView, which this method calls later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp in pixels; at density 3 that gives 48px of padding and a 24px corner radius.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC makes the black about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        layout.addView(progressBar);

        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
        }

        dialog.setContentView(layout);
        // Without a transparent window background, the default dialog frame would show around the
        // rounded panel.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // Touching outside never cancels. When cancelable is true, the back key still cancels and
        // calls cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
