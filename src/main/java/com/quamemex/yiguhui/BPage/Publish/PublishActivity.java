/*
 * Composes a post made of text, a tag and up to nine images, then uploads it. The image list
 * mResults is filled in one of two ways: the multi-image picker replaces the whole list, and the
 * camera appends one temp file. The grid adapter is refreshed after each change. The tag comes
 * back from PublishSignActivity through onActivityResult. The send text validates the content and
 * tag; submitData then takes the account parameter map, adds the text and tag id, and posts them
 * with the image paths on a worker thread. UIHandler receives the reply on the main thread, shows
 * the outcome and closes the screen.
 */
package com.quamemex.yiguhui.BPage.Publish;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamemex.yiguhui.BPage.Publish.Adapter.PublishPicAdapter;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.ImagesSelectorActivity;
import com.quamemex.yiguhui.BPage.Publish.MultipleImages.utilities.FileUtils;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpUtils.NetConnection;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PublishActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Absolute paths of the chosen images, in display order. They are passed to the picker as its
     * initial selection and uploaded with the post.
     */
    private ArrayList<String> mResults = new ArrayList<String>();

    private PublishPicAdapter mPicAdapter;

    private EditText mEditText;

    private TextView mSignTv;

    /**
     * Id of the chosen tag. It is null until a tag is picked, and sending is refused while it is
     * empty.
     */
    private String mSignTypeId;

    public static final int IMAGE_CAPTURE = 1001;

    /**
     * Target file for the camera, kept as a field because the capture result only arrives later in
     * onActivityResult.
     */
    protected File mImageFile;

    public static final int REQUEST_CODE = 1002;

    //上传的UIhandler
    protected UIHandler UI = new UIHandler();

    /**
     * Receives the upload reply on the main thread, where the dialog, the toasts and finish have
     * to run, because the request itself runs on a worker thread.
     */
    public class UIHandler extends Handler {

        //数据提交的handler
        private static final int END_COMMIT_DATA = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case END_COMMIT_DATA:
                    dismissProgressDialog();
                    // A null reply only dismisses the dialog; the screen stays open and no message
                    // is shown.
                    if (msg.obj != null) {
                        String rusult = (String) msg.obj;
                        try {
                            JSONObject obj = new JSONObject(rusult);
                            // Success means status equals "1", and any other status shows the
                            // failure toast. A reply that is not JSON or lacks status lands in the
                            // catch. In every non-null case the screen then closes.
                            if (obj.getString("status").equals("1")) {
                                //提交成功
                                ToastTools.textToast("发表成功");
                            } else {
                                ToastTools.textToast("发表失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.textToast("服务器忙，请稍后再试...");
                        }
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageb_publish);

        initTitle();

        initView();

    }

    private void initTitle() {
        setTitle(getString(R.string.publish));
        setRightText(R.string.send);
        setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so input made only of whitespace counts as empty.
                String content = mEditText.getText().toString().trim();
                if (setEdittextData(content)) {
                    submitData(content, mSignTypeId);
                }
            }
        });
    }

    private void initView() {
        MyGridView mPicGridView = (MyGridView) findViewById(R.id.gridview_pic);
        mPicAdapter = new PublishPicAdapter();
        mPicGridView.setAdapter(mPicAdapter);
        mEditText = (EditText) findViewById(R.id.edittext);

        mSignTv = (TextView) findViewById(R.id.tv_sign);

        findViewById(R.id.layout_phone).setOnClickListener(this);
        findViewById(R.id.layout_pic).setOnClickListener(this);
        findViewById(R.id.layout_indent).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pic:
                AmcTools.hidetKeyboard(this, mEditText);
                // Picking and shooting both need camera and storage permission. If either is
                // missing, both are requested and nothing else happens, so the user taps again
                // after granting.
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
                    selectPhoto();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 341);
                }
                break;

            case R.id.layout_indent:
                Intent signIntent = new Intent(PublishActivity.this, PublishSignActivity.class);
                // The current tag id is passed along so the tag screen can mark it.
                signIntent.putExtra("SignType", mSignTypeId);
                startActivityForResult(signIntent, Paramer.SWITCH_SIGN);
                break;
            case R.id.layout_phone:
                AmcTools.hidetKeyboard(this, mEditText);
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
                    launchCamera();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 341);
                }
                break;

        }
    }

    public void selectPhoto() {
        Intent intent = new Intent(PublishActivity.this, ImagesSelectorActivity.class);
        // Capped at 9 images, the same limit launchCamera enforces. The current list is passed in
        // so earlier choices stay selected.
        intent.putExtra("selector_max_image_number", 9);
        intent.putExtra("selector_min_image_size", 100000);
        intent.putExtra("selector_show_camera", false);
        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Paramer.SWITCH_SIGN:
                // The tag screen's back paths return RESULT_OK with an empty Intent, so both
                // extras read null here and the tag must be picked again before sending.
                mSignTypeId = data.getStringExtra("SignTypeId");
                mSignTv.setText(data.getStringExtra("SignType"));
                break;
            case IMAGE_CAPTURE:
                if (RESULT_OK == resultCode) {
                    if (mImageFile == null) {
                        ToastTools.textToast(getString(R.string.saveimagecommunitytitlepostcontent));
                        return;
                    }
                    // The path is added only if the camera actually wrote the file; the scan
                    // broadcast makes the photo appear in the gallery.
                    if (mImageFile.exists()) {
                        //如果是手机自带的相机拍摄的图片，下面的广播使图片显示在相册中
                        PublishActivity.this.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(mImageFile)));
                        mResults.add(mImageFile.getAbsolutePath());
                        mPicAdapter.setPicData(mResults);
                        mPicAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_CODE:
                if (RESULT_OK == resultCode) {
                    // The picker returns the whole selection, earlier picks included, because
                    // mResults was its initial selection; so the list is replaced rather than
                    // appended to.
                    mResults.clear();
                    ArrayList<String> mResultsreturn = data.getStringArrayListExtra("selector_results");
                    for (String path : mResultsreturn) {
                        mResults.add(path);
                    }
                    mPicAdapter.setPicData(mResults);
                    mPicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void submitData(final String counent, final String mSignTypeId) {
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(final Map<String, String> map) {
                // The account map is extended with the post text and tag id, and this same map is
                // what gets sent.
                map.put("article", counent);
                map.put("movietypeid", mSignTypeId);
                showProgressDialog();
                Thread tsd = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A blocking network call, so it runs off the main thread. The result
                        // string goes to UIHandler as msg.obj, where a null value only closes the
                        // dialog.
                        String rusult = new NetConnection(HttpConst.CommunityPostComment).post(map, mResults);
                        Message msg = UI.obtainMessage();
                        msg.what = UIHandler.END_COMMIT_DATA;
                        msg.obj = rusult;
                        msg.sendToTarget();
                    }
                });
                tsd.setName("tsd");
                tsd.start();
            }
        });
    }

    /**
     * Returns true only when the trimmed text is 1 to 1000 characters and a tag is chosen. For
     * example, 1001 characters shows comment_reminder_more and stops the send.
     */
    private boolean setEdittextData(String content) {
        if (content == null || content.length() <= 0) {
            ToastTools.textToast(getString(R.string.send_data));
            return false;
        } else {
            if (content.length() > 1000) {
                ToastTools.textToast(getString(R.string.comment_reminder_more));
                return false;
            }
        }
        if (TextUtils.isEmpty(mSignTypeId)) {
            ToastTools.textToast(getString(R.string.choose_sign));
            return false;
        }
        return true;
    }
    public void launchCamera() {
        // Nine images is the limit; with 9 paths already in mResults, the camera is not opened.
        if (mResults.size() >= 9) {
            ToastTools.textToast(getString(R.string.send_image));
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null result means no installed app can handle the capture intent, so the no-camera
            // toast is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // The file is created before launch so the camera has a target URI; if
                    // creation throws, the permission-error toast is shown instead.
                    mImageFile = FileUtils.createTmpFile(this);
                    if (mImageFile.exists()) {
                        takePictureIntent
                                .putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(mImageFile));
                        startActivityForResult(takePictureIntent, IMAGE_CAPTURE);
                    } else {
                        ToastTools.textToast(getString(R.string.send_image));
                    }
                } catch (Exception e) {
                    ToastTools.textToast(getString(R.string.selector_permission_error));
                }
            } else {
                ToastTools.textToast(getString(R.string.msg_no_camera));
            }
        }
    }
}
