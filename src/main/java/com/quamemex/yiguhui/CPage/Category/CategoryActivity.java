/*
 * Shows a two-pane category browser: a list of top-level categories on the left and a grid of
 * subcategories for the chosen one on the right. onCreate builds both adapters and reads the
 * starting categoryId from the Intent, then requests the left list. When the left list arrives, it
 * is handed to the left adapter with that categoryId and the right grid is requested for the same
 * id. Tapping a left row asks for that category's grid, and tapping a grid item opens
 * CategorySpecificActivity with its typeId and name. Network callbacks never touch the views; they
 * post messages to a Handler that updates the adapters.
 */
package com.quamemex.yiguhui.CPage.Category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;

import com.quamemex.yiguhui.CPage.Category.Adapter.CategoryLeftAdapter;
import com.quamemex.yiguhui.CPage.Category.Adapter.CategoryRightAdapter;
import com.quamemex.yiguhui.CPage.Category.Adapter.CategoryRightAdapter.setListener;
import com.quamemex.yiguhui.CPage.Category.Bean.LeftBean;
import com.quamemex.yiguhui.CPage.Category.Bean.RightBean;
import com.quamemex.yiguhui.CPage.CategorySpecific.CategorySpecificActivity;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends ActionBarActivity {

    /**
     * Set only by a successful left response. The left-row click reads a categoryId from it by
     * position.
     */
    private List<LeftBean> leftDatas;
    /**
     * The categoryId passed in the Intent. It is the first category whose grid is loaded, and it
     * is passed to the left adapter with the left list.
     */
    private String categoryId;
    private CategoryLeftAdapter mCategoryLeftAdapter;
    private CategoryRightAdapter mCategoryRightAdapter;

    /**
     * Values for msg.what, used only inside this activity's handler.
     */
    private final int MSG_LEFT_SUCC = 1;
    private final int MSG_LEFT_FAILED = 2;
    private final int MSG_RIGHT_SUCC = 3;
    private final int MSG_RIGHT_FAILED = 4;

    /**
     * Created during construction with no Looper argument, so it runs on the main thread. That
     * keeps every adapter update and notifyDataSetChanged on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LEFT_SUCC:
                    leftDatas = (List<LeftBean>) msg.obj;
                    mCategoryLeftAdapter.setLeftData(leftDatas, categoryId);
                    mCategoryLeftAdapter.notifyDataSetChanged();

                    // Only after the left list is in place is the grid for the starting categoryId
                    // requested, which chains the two requests.
                    setRightData(categoryId);
                    break;
                case MSG_LEFT_FAILED:
                    // On failure the left list is cleared; the message's payload is not read.
                    mCategoryLeftAdapter.setLeftData(null, categoryId);
                    mCategoryLeftAdapter.notifyDataSetChanged();
                    break;
                case MSG_RIGHT_SUCC:
                    List<RightBean> rightDatas = (List<RightBean>) msg.obj;
                    mCategoryRightAdapter.setRightData(rightDatas);
                    mCategoryRightAdapter.notifyDataSetChanged();
                    break;
                case MSG_RIGHT_FAILED:
                    mCategoryRightAdapter.setRightData(null);
                    mCategoryRightAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagec_category);

        // initView must run first, because the handler uses both adapters and the categoryId that
        // initView sets.
        initView();
        initLeftLine();
    }

    private void initView() {
        setTitle("分类");
        ListView mLeftLv = (ListView) findViewById(R.id.lv_left);
        GridView mRightGridView = (GridView) findViewById(R.id.lv_right);

        mCategoryLeftAdapter = new CategoryLeftAdapter(this);
        mLeftLv.setAdapter(mCategoryLeftAdapter);
        mLeftLv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped row is highlighted and redrawn at once, before its data request goes
                // out.
                mCategoryLeftAdapter.setChooseColor(position, true);
                mCategoryLeftAdapter.notifyDataSetChanged();

                // If the grid still holds earlier results, it is reset with setEmpty and redrawn
                // before the new request, so the previous category's items are not shown
                // meanwhile.
                if (mCategoryRightAdapter.getRightData() != null) {
                    mCategoryRightAdapter.setEmpty();
                    mCategoryRightAdapter.notifyDataSetChanged();
                }
                setRightData(leftDatas.get(position).categoryId);
            }
        });

        // mListener is a field initializer, so it is already set when this line runs even though
        // it is declared further down.
        mCategoryRightAdapter = new CategoryRightAdapter(this,mListener);
        mRightGridView.setAdapter(mCategoryRightAdapter);

        categoryId = getIntent().getStringExtra("categoryId");
    }

    private setListener mListener = new setListener() {
        @Override
        public void setOnItemGridViewListener(RightBean bean) {
            Intent intent = new Intent(CategoryActivity.this, CategorySpecificActivity.class);
            intent.putExtra("typeId", bean.typeId);
            intent.putExtra("name", bean.name);
            AmcTools.startActivitySafely(CategoryActivity.this, intent, false);
        }
    };

    /**
     * Sends no request when offline and only shows a toast, so the left list stays empty.
     */
    private void initLeftLine() {
        if (AmcTools.isNetworkConnected(this)) {
            showProgressDialog();
            HttpFactory.getStoreCategory(this, null, new HttpRequestListener<List<LeftBean>>() {

                @Override
                public void doSuccess(BaseBean<List<LeftBean>> result) {
                    // The progress dialog is dismissed first in every callback, whether the
                    // response has data or not.
                    dismissProgressDialog();
                    if (result != null) {
                        // On a missing or empty list nothing is posted. The left list stays as it
                        // was, and a toast shows the server message or a default text.
                        if (result.data != null && result.data.size() > 0) {
                            Message msg = handler.obtainMessage(MSG_LEFT_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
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
                public void doFail(BaseBean<List<LeftBean>> result) {
                    // A failure that carries data, even an empty list, clears the left list. One
                    // with null data only shows the server message, or a default text when that is
                    // empty.
                    dismissProgressDialog();
                    if (result != null) {
                        if (result.data != null) {
                            Message message = handler.obtainMessage(MSG_LEFT_FAILED, result.data);
                            handler.sendMessage(message);
                        } else {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            } else {
                                ToastTools.textToast("数据加载失败");
                            }
                        }
                    } else {
                        ToastTools.textToast("数据加载失败");
                    }
                }
            });
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }

    /**
     * Shares one handler with the left request. On success it replaces the grid data; on a failure
     * that carries data it clears the grid.
     */
    private void setRightData(String categoryId) {
        // A lost connection and an empty categoryId both end in the same network toast, and no
        // request is sent.
        if (AmcTools.isNetworkConnected(this) && !TextUtils.isEmpty(categoryId)) {
            Map<String, String> map = new HashMap<>();
            map.put("categoryId", categoryId);
            // During the first load this dialog appears again just after the left request's dialog
            // was dismissed, because the left success chains into this call.
            showProgressDialog();
            HttpFactory.getStoreCategoryOther(this, map, new HttpRequestListener<List<RightBean>>() {
                @Override
                public void doSuccess(BaseBean<List<RightBean>> result) {
                    dismissProgressDialog();
                    if (result != null) {
                        // A null or empty list posts nothing, so the grid keeps its current
                        // content, which is empty after a left-row tap.
                        if (result.data != null && result.data.size() > 0) {
                            Message msg = handler.obtainMessage(MSG_RIGHT_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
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
                public void doFail(BaseBean<List<RightBean>> result) {
                    dismissProgressDialog();
                    if (result != null) {
                        // As with the left request, only a failure that carries data clears the
                        // grid; a failure without data just shows a toast.
                        if (result.data != null) {
                            Message message = handler.obtainMessage(MSG_RIGHT_FAILED, result.data);
                            handler.sendMessage(message);
                        } else {
                            if (!TextUtils.isEmpty(result.message)) {
                                ToastTools.textToast(result.message);
                            } else {
                                ToastTools.textToast("数据加载失败");
                            }
                        }
                    } else {
                        ToastTools.textToast("数据加载失败");
                    }
                }
            });
        } else {
            ToastTools.textToast("网络异常，请重新连接网络");
        }
    }
}
