/*
 * Maps a gravity to an enter or exit animation resource; only Gravity.BOTTOM has animations, and
 * any other gravity returns INVALID, which is -1.
 */
package com.quamemex.yiguhui.Common.View.pickerview.utils;

import android.view.Gravity;

import com.quamemex.yiguhui.R;

/**
 * PickerView的动画
 *
 */

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnim) {
        int res = INVALID;
        switch (gravity) {
            //底部
            case Gravity.BOTTOM:
                res = isInAnim ? R.anim.photo_dialog_in_anim :R.anim.photo_dialog_out_anim;
                break;
        }
        return res;
    }
}
