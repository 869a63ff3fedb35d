/*
 * Shows a bottom sheet with a save-picture entry and a cancel entry. onInit inflates the sheet and
 * wires both entries; onShow makes the window full width, wraps it to its content height, pushes
 * it to the bottom of the screen and applies the bottomDialog animation. The save entry calls the
 * ISavePicListener given to setPhoneListener and then dismisses the dialog. Cancel goes through
 * dialog.cancel(), so a cancel listener on the dialog fires for it but not for the save entry.
 */
package com.quamemex.yiguhui.Common.Dialog.SavePicbBuilder;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quamemex.yiguhui.Common.Dialog.DialogBuilder;
import com.quamemex.yiguhui.Common.Dialog.Listener.ISavePicListener;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

public class SavePicDialogBuilder extends DialogBuilder {
    private View mCentreContentView;
    private ISavePicListener mListener;

    public SavePicDialogBuilder(Context context) {
        super(context);
    }

    @Override
    protected void onInit(final Dialog dialog) {
        super.onInit(dialog);
        mCentreContentView = LayoutInflater.from(mContext).inflate(R.layout.user_save_pic_dialog, null);
        GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at click time, so setPhoneListener has to be called before the
                // user can tap this entry.
                mListener.savePic();

                dialog.dismiss();
            }
        });
        GetViewHodler.getAdapterView(mCentreContentView, R.id.tv_layout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onShow(Dialog dialog) {
        dialog.setContentView(this.mCentreContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.bottomDialog);
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        // Using the full display height as the vertical offset pushes the window as far down as
        // the screen allows, so it sits at the bottom edge.
        wl.y = dialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Hands the edited attributes back so the new width, height and position take effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setContentView(this.mCentreContentView);
    }

    /**
     * Stores the listener that the save entry calls.
     */
    public void setPhoneListener(ISavePicListener phoneListener) {
        this.mListener = phoneListener;
    }
}
