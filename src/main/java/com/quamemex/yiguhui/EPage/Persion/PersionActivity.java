/*
 * Profile screen that shows the current account's name, birthday, sex and avatar and lets each be
 * edited. A click first rebuilds the shared map field from the account, then opens a name dialog,
 * date picker, sex wheel or avatar dialog; their callbacks put "type" and "value" into that map
 * and call getData, which posts the update and, on success, copies the new value into the account
 * bean and saves it to the database. The avatar goes camera or gallery, then the system cropper,
 * then onActivityResult writes the cropped bitmap to a file that submitComment uploads on a worker
 * thread. UIHandler receives the raw response on the main thread, parses it and stores the
 * returned image name in the account.
 */
package com.quamemex.yiguhui.EPage.Persion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Account.AccountDBUtils;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.DialogFactory;
import com.quamemex.yiguhui.Common.Dialog.Listener.PasswordClickListener;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Http.HttpUtils.NetConnection;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.ImageView.CircleImageView;
import com.quamemex.yiguhui.Common.View.pickerview.TimePickerView;
import com.quamemex.yiguhui.Common.View.wheelview.IWheelViewResult;
import com.quamemex.yiguhui.EPage.Persion.Listener.HeadPictureListener;
import com.quamemex.yiguhui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class PersionActivity extends ActionBarActivity implements View.OnClickListener {

    private CircleImageView mHeadIv;
    private TextView mNameTv;
    private TextView mBirthdayTv;
    private TextView mSexTv;
    private LinearLayout mLayout;
    private TimePickerView mTPTime;
    /**
     * The account loaded in setDefaultData; the success paths of getData and UIHandler edit it and
     * write it back with AccountDBUtils.
     */
    private AccountInfoBean nowLoginAccountInfo;
    private final static int TAKE_PHOTO_REQUEST_CODE = 1;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to that thread's looper and handleMessage runs there rather than on the upload thread.
     */
    protected UIHandler UI = new UIHandler();
    /**
     * Rebuilt from the current account on every click in onClick. The picker and name callbacks
     * write into it, so they rely on that click having come first; the cropped image rebuilds it,
     * since the activity may have been recreated while the camera or cropper ran.
     */
    private Map<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_persion);
        initView();
        setDefaultData();
    }

    private void initView() {
        setTitle("个人资料");
        mLayout = (LinearLayout) findViewById(R.id.user_person);
        mHeadIv = (CircleImageView) findViewById(R.id.user_head);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mBirthdayTv = (TextView) findViewById(R.id.tv_birthday);
        mSexTv = (TextView) findViewById(R.id.tv_sex);
        findViewById(R.id.ll_person_head).setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mBirthdayTv.setOnClickListener(this);
        mSexTv.setOnClickListener(this);
        // The picker covers year, month and day, opens at the current date, does not wrap around
        // and can be cancelled.
        mTPTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTPTime.setTime(new Date());
        mTPTime.setCyclic(false);
        mTPTime.setCancelable(true);
        mTPTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            public void onTimeSelect(Date date) {
                // The label is set before the request goes out; getTime gives a four-digit year,
                // two-digit month and two-digit day joined by hyphens.
                mBirthdayTv.setText(getTime(date));
                if (!TextUtils.isEmpty(getTime(date))) {
                    map.put("type","birthday");
                    map.put("value",getTime(date).trim());
                    // Sex is passed as -1 so the success path leaves the stored sex alone and only
                    // the birthday is copied into the account.
                    getData(map, null, getTime(date), -1);
                }
            }
        });
    }

    private void setDefaultData() {
        nowLoginAccountInfo = AccountInfoBuilder.getCurrentAccountInfo();
        if (nowLoginAccountInfo != null) {
            mNameTv.setText(nowLoginAccountInfo.name);
            // A stored birthday of "0" is shown as an empty label.
            mBirthdayTv.setText(TextUtils.equals("0", nowLoginAccountInfo.birthday) ? "" : nowLoginAccountInfo.birthday);
            // Sex "0" shows 男 and "1" shows 女; any other value leaves the label as the layout set
            // it.
            if (TextUtils.equals(nowLoginAccountInfo.sex, "0")) {
                mSexTv.setText("男");
            } else if (TextUtils.equals(nowLoginAccountInfo.sex, "1")) {
                mSexTv.setText("女");
            }
            // The avatar URL is the HttpConst.ACCOUNT_IMAGE prefix followed by the stored image
            // name; icon_head is shown when loading fails.
            Glide.with(this)
                    .load(HttpConst.ACCOUNT_IMAGE + nowLoginAccountInfo.image)
                    .error(R.mipmap.icon_head)
                    .into(mHeadIv);
        }
    }

    /**
     * Sends one profile field and, on success, copies whichever of name, birthday or sex was given
     * (non-empty strings, sex other than -1) into the account and saves it. The guard compares the
     * stored sex with sex as a string: picking 女 (1) while the account already has "1" shows
     * data_alter_fail and sends nothing. Name and birthday calls pass -1, so they get past the
     * guard unless the stored sex is "-1".
     */
    private void getData(Map<String, String> map,final String name, final String birthday, final int sex) {
        if (TextUtils.equals(nowLoginAccountInfo.sex, "" + sex)){
            ToastTools.textToast(getString(R.string.data_alter_fail));
        }else{
            // The dialog shown here is dismissed in each of the two callbacks.
            showProgressDialog();
            HttpFactory.getPersonUpdate(this, map, new HttpRequestListener() {
                @Override
                public void doSuccess(BaseBean result) {
                    dismissProgressDialog();
                    ToastTools.textToast(getString(R.string.person_data_alter_success));
                    if (!TextUtils.isEmpty(name)) {
                        nowLoginAccountInfo.name = name;
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        nowLoginAccountInfo.birthday = birthday;
                    }
                    if (sex != -1) {
                        nowLoginAccountInfo.sex = "" + sex;
                    }
                    AccountDBUtils.saveOrUpdateAccountToDb(nowLoginAccountInfo);
                }

                @Override
                public void doFail(BaseBean result) {
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(result.message)) {
                        ToastTools.textToast(result.message);
                    } else {
                        ToastTools.textToast(getString(R.string.net_exception));
                    }
                }
            });
        }
    }

    /**
     * Builds a new yyyy-MM-dd formatter on each call, using the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        // Reassigned from the account on every click, before the switch opens any editor, so the
        // callback that fires next writes into the map built for this click.
        map = AmcTools.getParameter(nowLoginAccountInfo);
        switch (v.getId()) {
            case R.id.tv_name:
                alterName();
                break;
            case R.id.ll_person_head:
                DialogFactory.showUserPictureView(PersionActivity.this,listener);
                break;
            case R.id.tv_birthday:
                mTPTime.show();
                break;
            case R.id.tv_sex:
                //选择列表的方法
                final String[] array = {"男", "女"};
                DialogFactory.showWheelView(PersionActivity.this, array, new IWheelViewResult() {
                    @Override
                    public void getItemPosition(int position) {
                        if (!TextUtils.isEmpty(array[position])){
                            mSexTv.setText(array[position]);
                            map.put("type","sex");
                            map.put("value",""+position);
                            getData(map,null, null, position);
                        }
                    }
                });
                break;
        }
    }

    private void alterName() {
        // The dialog's ok callback hands back the entered text under the parameter name password;
        // here it is the new name, and empty text is ignored.
        DialogFactory.setCommonDialog(mLayout, getString(R.string.message_hint), getString(R.string.cancle), getString(R.string.query), getString(R.string.message_alter_name), new PasswordClickListener() {
            @Override
            public void ok(String password) {
                if (!TextUtils.isEmpty(password)) {
                    mNameTv.setText(password);
                    map.put("type","name");
                    map.put("value",password);
                    getData(map,password, null, -1);
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void onKeyBackDown() {
            }
        });
    }

    //定义头像变量
    private static final int PHOTO_GRAPH = 1;// 拍照
    /**
     * Gallery pick request; its result goes to the cropper, whose own result comes back as
     * PHOTO_RESOULT.
     */
    private static final int PHOTO_ZOOM = 2; // 缩放
    private static final int PHOTO_RESOULT = 3;// 结果
    /**
     * Used as the gallery pick's type, matching any image.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Both methods launch only when CAMERA and WRITE_EXTERNAL_STORAGE are both granted; otherwise
     * they request both under code 341 and start nothing in that call.
     */
    private HeadPictureListener listener = new HeadPictureListener() {
        private Intent intent;

        @Override
        public void setHeadPicture() {
            if (ContextCompat.checkSelfPermission(PersionActivity.this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PersionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The camera is told to write its full photo to temp.jpg in external storage;
                // onActivityResult reads that same path, since this request's result data is not
                // used.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "temp.jpg")));
                startActivityForResult(intent, PHOTO_GRAPH);
            } else {
                ActivityCompat.requestPermissions(PersionActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 341);
            }
        }

        @Override
        public void chooseHeadPicture() {
            if (ContextCompat.checkSelfPermission(PersionActivity.this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(PersionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Picks one image from the media store; the returned content URI goes straight to
                // the cropper.
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_UNSPECIFIED);
                startActivityForResult(intent, PHOTO_ZOOM);
            } else {
                ActivityCompat.requestPermissions(PersionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 341);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results fall through and change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_GRAPH:// 调用相机拍照
                    // This path must match the EXTRA_OUTPUT file given to the camera in
                    // setHeadPicture.
                    File temp = new File(
                            Environment.getExternalStorageDirectory() + "/temp.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case PHOTO_ZOOM:// 系统裁剪图片
                    if (data != null) {
                        startPhotoZoom(data.getData());
                    }
                    break;
                case PHOTO_RESOULT:
                    // The cropper was asked for return-data, so the cropped bitmap arrives in the
                    // "data" extra rather than as a file.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.get("data");
                        String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        File file = new File(photoPath, "/portrait" + ".jpg");
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        // Quality 100 JPEG into memory; the bitmap is shown in the avatar view
                        // right away, before the upload result is known.
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把压缩后的数据存放到b中
                        mHeadIv.setImageBitmap(photo);
                        byte[] photoBytes = b.toByteArray();
                        // On a write error the toast is shown and break leaves the switch, so no
                        // upload is started.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(photoBytes, 0, photoBytes.length);
                            fos.flush();//写入sd卡中
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastTools.textToast("头像修改失败");
                            break;
                        }
                        // The upload's file list holds just the path written above.
                        ArrayList<String> mResults = new ArrayList<>();
                        String path = photoPath + "/portrait" + ".jpg";
                        mResults.add(path);
                        map = AmcTools.getParameter(nowLoginAccountInfo);
                        // Only "type" is set here; the image itself travels as the uploaded file.
                        map.put("type","image");
                        submitComment(map, mResults);
                    }
                    break;

            }
        }
    }

    /**
     * 调用系统的裁剪器
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Intent action for the camera app's crop screen; its result comes back under
        // PHOTO_RESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        /* 宽高比 */
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        /* 输出图片大小 */
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }

    /**
     * 是否关闭时间选择器
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open date picker and is consumed; otherwise it falls to the normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTPTime.isShowing()) {
            mTPTime.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void submitComment(Map<String, String> params, ArrayList<String> files) {
        // The progress dialog opened here is dismissed by UIHandler when a response string
        // arrives.
        showProgressDialog();
        //内容上传保存到服务器
        // The upload runs off the main thread, and the raw response string is posted to UI for
        // parsing.
        Thread uploadThread = new Thread(new Runnable() {
            public void run() {
                NetConnection connet;
                connet = new NetConnection(HttpConst.PersonUpdate);
                // postfile sends the parameters and the listed files to HttpConst.PersonUpdate and
                // returns a string that UIHandler parses as JSON.
                String result = connet.postfile(params, files); // 上传文件
                // obtainMessage ties the message to UI, so sendToTarget delivers it to that
                // handler's thread.
                Message msg = UI.obtainMessage();
                msg.what = UIHandler.END_COMMIT_DATA;
                msg.obj = result;
                msg.sendToTarget();
            }
        });
        uploadThread.setName("tsdd");
        uploadThread.start();
    }

    /**
     * Handles upload results on the handler's thread: a "status" of "1" means success and "data"
     * holds the new image name, which is stored in the account and saved; any other status shows a
     * failure toast. A string that is not JSON or lacks those keys throws, which the catch turns
     * into the network-error toast.
     */
    public class UIHandler extends Handler {
        private static final int END_COMMIT_DATA = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case END_COMMIT_DATA:

                    if (msg.obj != null) { // 上传结果
                        String resultJson = (String) msg.obj;
                        try {
                            JSONObject result = new JSONObject(resultJson);
                            if (result.getString("status").equals("1")) {
                                ToastTools.textToast("头像修改成功");
                                final String newImage = result.getString("data");
                                nowLoginAccountInfo.image = newImage;
                                AccountDBUtils.saveOrUpdateAccountToDb(nowLoginAccountInfo);
                            } else {
                                ToastTools.textToast("头像修改失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastTools.textToast(getString(R.string.net_exception));
                        }
                        // Reached after success, failure or a parse error alike, since the catch
                        // does not return.
                        dismissProgressDialog();
                    }
                    break;
            }
        }
    }
}
