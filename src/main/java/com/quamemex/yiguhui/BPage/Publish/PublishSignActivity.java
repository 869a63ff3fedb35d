/*
 * Lets the user pick one post tag from a list fetched from the server and returns it to the
 * caller. onCreate reads the current tag from the Intent, builds the grid adapter with it, and
 * then calls getData. Fetch results reach the Handler, which stores them in mDatas and refreshes
 * the grid. Tapping an item returns its name and id with RESULT_OK. The back key and the title's
 * left button also return RESULT_OK, but with an empty Intent.
 */
package com.quamemex.yiguhui.BPage.Publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quamemex.yiguhui.BPage.Publish.Adapter.SigeAdapter;
import com.quamemex.yiguhui.BPage.Publish.Bean.PublicSignBean;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.R;

import java.util.List;

public class PublishSignActivity extends ActionBarActivity {

    /**
     * The tag list the grid shows; the click listener reads item i from it, so its order must
     * match adapter positions. It stays null until a fetch returns at least one item.
     */
    private List<PublicSignBean> mDatas;

    private SigeAdapter mSigeAdapter;

    private String mSignType;

    private final int MSG_SUCC = 1;

    private final int MSG_FAILED = 2;

    /**
     * Applies fetch results on the main thread: MSG_SUCC carries the list as obj, and MSG_FAILED
     * carries the server's error text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC://加载标签列表
                    mDatas = (List<PublicSignBean>) msg.obj;
                    mSigeAdapter.setSigeData(mDatas);
                    mSigeAdapter.notifyDataSetChanged();
                    break;
                case MSG_FAILED:
                    ToastTools.textToast((String)msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_sign);
        initTitle();
        initView();
        getData();

    }

    private void initTitle() {
        setTitle("标签");
        addLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
        // Read here because initView, which runs next, needs it to build the adapter.
        mSignType = getIntent().getStringExtra("SignType");
    }

    private void initView() {
        MyGridView mSignGridView = (MyGridView) findViewById(R.id.gridview_sign);
        mSigeAdapter = new SigeAdapter(this, mSignType);
        mSignGridView.setAdapter(mSigeAdapter);
        mSignGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Returns the display name and the id under the keys PublishActivity reads; the id
                // is what gets submitted with the post.
                intent.putExtra("SignType", mDatas.get(i).name);
                intent.putExtra("SignTypeId", mDatas.get(i).movietypeid);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The empty result tells the caller no tag was chosen, and returning true keeps the
            // default back handling from running as well.
            setResult(RESULT_OK, new Intent());
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getData(){
        showProgressDialog();
        HttpFactory.getSignLabel(PublishSignActivity.this, null, new HttpRequestListener<List<PublicSignBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<PublicSignBean>> result) {
                        dismissProgressDialog();
                        // Success with a null or empty list leaves the grid unchanged and shows
                        // the server's message, or a no-data toast if there is none.
                        if (result != null) {
                            if(result.data != null && result.data.size() > 0) {
                                Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                                handler.sendMessage(msg);
                            }else if(!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            }else {
                                ToastTools.textToast("暂无数据");
                            }
                        }else {
                            ToastTools.textToast("暂无数据");
                        }
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        dismissProgressDialog();
                        // A failure with a server message goes through the handler as MSG_FAILED;
                        // without one, a generic load-failed toast is shown directly.
                        if(result != null && !TextUtils.isEmpty(result.message)) {
                            Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                            handler.sendMessage(msg);
                        }else {
                            ToastTools.textToast("数据加载失败");
                        }
                    }
                }

        );
    }
}
