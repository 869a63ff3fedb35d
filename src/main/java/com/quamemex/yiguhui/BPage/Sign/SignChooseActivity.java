/*
 * Fetches tribe categories from the server, shows them in a grid and returns the tapped one to the
 * caller. onCreate starts the request before initView looks up the grid. This order works because
 * a successful response is posted to the handler and applied only later on the main thread, by
 * which time mGridView is set. The chosen category's name and movietypeid go back in the result
 * Intent with RESULT_OK, and the screen closes.
 */
package com.quamemex.yiguhui.BPage.Sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quamemex.yiguhui.BPage.Sign.Adapter.SignChooseAdapter;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Dialog.TopBuilder.TopBean;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.GridView.MyGridView;
import com.quamemex.yiguhui.R;

import java.util.List;

/**
 * 部落分类选择
 */
public class SignChooseActivity extends ActionBarActivity {

    /**
     * Handler message codes: 1 carries the category list, and 2 (MSG_SUCC + 1) carries a server
     * error message.
     */
    private final int MSG_SUCC = 0x01;
    private final int MSG_FAILED = MSG_SUCC + 1;

    private MyGridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cummunity_type);
        initLine();
        initView();
    }

    private void initView() {
        setTitle("部落分类");
        hideBtnLeft();
        mGridView = (MyGridView) findViewById(R.id.gridv_pic);
    }

    private void initLine() {
        // With no network the request is skipped and the grid stays empty; nothing here tries
        // again later.
        if(!AmcTools.isNetworkConnected(this)){
            ToastTools.textToast("网络异常，请重新连接网络");
        }else{
            showProgressDialog();
            HttpFactory.getCommunityTypeAddress(this, null, new HttpRequestListener<List<TopBean>>() {
                @Override
                public void doSuccess(BaseBean<List<TopBean>> result) {
                    dismissProgressDialog();
                    if (result != null) {
                        // Only a non-empty list reaches the grid; an empty or missing list shows
                        // the server's message if there is one, otherwise a no-data toast.
                        if(result.data != null && result.data.size() > 0){
                            Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                            handler.sendMessage(msg);
                        }else {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            } else {
                                ToastTools.textToast("暂无数据");
                            }
                        }
                    } else {
                        ToastTools.textToast("暂无数据");
                    }
                }

                @Override
                public void doFail(BaseBean<List<TopBean>> result) {
                    dismissProgressDialog();
                    // A failure that carries a message is routed through the handler; a failure
                    // without one shows a generic load-failure toast directly.
                    if (result != null && !TextUtils.isEmpty(result.message)) {
                        Message msg = handler.obtainMessage(MSG_FAILED, result.message);
                        handler.sendMessage(msg);
                    } else {
                        ToastTools.textToast("数据加载失败");
                    }
                }
            });
        }
    }

    /**
     * The Handler is created without a Looper argument, so it is bound to the thread that builds
     * the activity. handleMessage therefore runs on that thread and can touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCC:
                    getValueData((List<TopBean>)msg.obj);
                    break;
                case MSG_FAILED:
                    ToastTools.textToast((String)msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each success replaces the grid's adapter, wiring row taps to the listener below.
     */
    private void getValueData(List<TopBean> data) {
        mGridView.setAdapter(new SignChooseAdapter(this, data, listener));
    }

    private SignChooseAdapter.ItemListener listener = new SignChooseAdapter.ItemListener() {
        @Override
        public void setItemListener(String name, String movietypeid) {
            // The caller reads the choice from this Intent's "name" and "movietypeid" extras.
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("movietypeid", movietypeid);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

}
