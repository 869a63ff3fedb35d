/*
 * Shows the signed-in user's QR card: the account callback fills in the referral code, name and
 * avatar, and may replace qrContent with a referral link. The image is encoded once from
 * qrContent, sized to half the display width. qrCodeBitmap is shared state: encoding writes it,
 * and the save listener reads it when the user confirms saving from the dialog that opens on
 * tapping the image.
 */
package com.quamemex.yiguhui.EPage.QRcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Dialog.Listener.ISavePicListener;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.SaveImageUtils;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.EPage.QRcode.handler.EncodingHandler;
import com.quamemex.yiguhui.R;

/**
 * 自己二维码
 */

public class QRActivity extends ActionBarActivity {

    private CircleImageView pic;
    /**
     * Default content to encode; a non-empty referral from the account replaces it with the same
     * site plus a referral query parameter.
     */
    private String qrContent = "https://www.company.example/";
    /**
     * Stays null if encoding throws, so a later save request does nothing.
     */
    private Bitmap qrCodeBitmap = null;

    private ISavePicListener listener = new ISavePicListener() {


        @Override
        public void savePic() {
            // The save is posted to the UI thread, whatever thread the dialog invokes savePic
            // from.
            QRActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (qrCodeBitmap != null) {
                        SaveImageUtils.saveImageToGallerys(QRActivity.this, qrCodeBitmap);
                    }
                }
            });
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_qr);
        initView();
    }

    private void initView() {

        pic = (CircleImageView) findViewById(R.id.user_photo);
        final TextView tv = (TextView) findViewById(R.id.tv_qr);
        final TextView tvName = (TextView) findViewById(R.id.name);
        final ImageView qrCodeIv = (ImageView) findViewById(R.id.mSurfaceView1);

        // The callback fills three views and may rewrite qrContent; the avatar falls back to
        // icon_head when Glide fails to load the joined URL.
        AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
            @Override
            public void getAccountBean(AccountInfoBean bean) {

                tv.setText(bean.referral);
                tvName.setText(bean.name);

                //默认设置头像
                Glide.with(QRActivity.this).load(HttpConst.ACCOUNT_IMAGE + bean.image).error(R.mipmap.icon_head).into(pic);


                // A null or empty referral keeps the default content unchanged.
                if (!TextUtils.isEmpty(bean.referral)) {
                    qrContent = "https://www.company.example?referral=" + bean.referral;
                }

            }
        });

        // The QR code encodes qrContent as it stands when this block runs. A referral set by the
        // account callback after that point is not re-encoded.
        try {
            //生成二维码
            qrCodeBitmap = EncodingHandler.createQRCode(qrContent,
                    DisplayMetricsTools.getDisplayWidth() / 2);
            // Size example: a display 1080 px wide gives a 540 px QR bitmap.
            qrCodeIv.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog receives the listener above, whose savePic writes qrCodeBitmap to the
        // gallery.
        qrCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出保存至手机框
                DialogFactory.showSavePicView(QRActivity.this, listener);
            }
        });


    }
}
