/*
 * Shows one community post with its comments in a single list. The post id from the launching
 * intent drives a detail request, and its result becomes a post row and a counts row. Comment
 * pages are then fetched, and each non-empty page is appended as one more row. Comment results
 * pass through a main-thread Handler before the shared datas list is handed to the adapter.
 * Pulling up loads the next page, the left button opens a reply screen whose OK result rebuilds
 * the list from page one, and the right button sends a like and updates the post and counts row in
 * place.
 */
package com.quamemex.yiguhui.BPage.TribeDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.quamemex.yiguhui.BPage.Reply.ReplyActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.CommentData.CommentViewData;
import com.quamemex.yiguhui.Common.CommonType.InvitationCommentData.InvitationCommentBean;
import com.quamemex.yiguhui.Common.CommonType.InvitationCommentData.InvitationCommentViewData;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationBean;
import com.quamemex.yiguhui.Common.CommonType.InvitationData.InvitationViewData;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 详情页
 */
public class TribeDetailActivity extends ActionBarActivity implements View.OnClickListener {

    private VerticalSwipeRefreshLayout mRefreshLayout;// 刷新View
    private List<BaseModelData> datas;// dataList
    /**
     * Next comment page to request. It starts at 1, advances only after a non-empty page arrives,
     * and goes back to 1 after a successful reply.
     */
    private int mPage = 1;
    private FragmentAdapter mAdapter;
    private InvitationBean itemBean;// 帖子
    private String postId;
    private InvitationCommentViewData invitationCommentViewData;
    /**
     * Epoch seconds sent as the time parameter with each comment page. It is set in onCreate and
     * again after a successful reply, so every page of one load carries the same value.
     */
    private String mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(
                R.anim.slide_in_from_right,
                R.anim.one_slide_out_to_left,
                R.anim.one_slide_in_from_left,
                R.anim.slide_out_to_right
        );


        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageb_tribe_details);
        initView();
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes "12345".
        mTime = String.valueOf(new Date().getTime() / 1000);
        postId = getIntent().getStringExtra("postId");
        // Must exist before initLine runs, because the detail callback appends rows to this list.
        datas = new ArrayList<>();
        initLine();
    }

    private void initView() {
        setTitle(getString(R.string.details));
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.layout_refresh);
        // 设置刷新控件的颜色
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Nothing reloads on a pull-down; the spinner closes again.
                mRefreshLayout.setRefreshing(false);
            }

            // Pulling up fetches page mPage once the post is loaded; before that the spinner just
            // closes again.
            @Override
            public void onLoad(int direction) {
                if (itemBean != null) {
                    initCommentLine();
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });

        ListView mListView = (ListView) findViewById(R.id.lv_content);
        // One adapter shows every row kind placed in datas: the post row, the counts row and the
        // comment-page rows.
        mAdapter = new FragmentAdapter(this, Paramer.TYPE_INVITATION, Paramer.TYPE_COMMENT, Paramer.TYPE_COMMENT_DETAILS);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
    }

    private void initLine() {
        if (!AmcTools.isNetworkConnected(this)) {
            ToastTools.textToast("网络异常，请重新连接网络");
            // When offline, the button layout is hidden and the method returns without showing the
            // spinner or sending any request.
            findViewById(R.id.btn_layout).setVisibility(View.GONE);
            return;
        }

        // Queued with post so the spinner is switched on from the view's message queue rather than
        // synchronously during onCreate.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });


        // The account map arrives in a callback, and the postId from the intent is added to it
        // before the detail request.
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                userMap.put("postId", postId);
                HttpFactory.getCommunityDetailsAddress(TribeDetailActivity.this, userMap, new HttpRequestListener<InvitationBean>() {
                    @Override
                    public void doSuccess(BaseBean<InvitationBean> result) {
                        mRefreshLayout.setRefreshing(false);
                        if (result == null) {
                            ToastTools.textToast("暂无数据");
                            return;
                        }

                        // The screen only goes on when a post arrives. setPicLine adds the post
                        // and counts rows first, so the comment rows fetched by initCommentLine
                        // land after them.
                        if (result.data != null) {
                            findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
                            itemBean = result.data;
                            setPicLine(itemBean);
                            initCommentLine();
                            return;
                        }

                        // With no post, the server message is shown if there is one; otherwise a
                        // generic no-data toast appears.
                        if (!TextUtils.isEmpty(result.message)) {
                            ToastTools.textToast(result.message);
                        } else {
                            ToastTools.textToast("暂无数据");
                        }
                    }

                    @Override
                    public void doFail(BaseBean<InvitationBean> result) {
                        mRefreshLayout.setRefreshing(false);

                        if (result != null && !TextUtils.isEmpty(result.message)) {
                            ToastTools.textToast(result.message);
                        } else {
                            ToastTools.textToast("数据加载失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Appends two rows to datas: the post itself, wrapped in a one-item list, and a counts row
     * built from its replycount and likecount. The adapter is not refreshed here; that happens on
     * a successful comment response. Calling this twice without clearing datas would add the rows
     * twice, which is why the reply path clears datas first.
     */
    private void setPicLine(InvitationBean itemBean) {
        if (itemBean == null) {
            return;
        }

        List<InvitationBean> list = new ArrayList<>();
        list.add(itemBean);
        InvitationViewData viewData = new InvitationViewData(this);
        viewData.setPraise(true);
        viewData.setShowLike(false);
        viewData.setIntent(false);
        viewData.setChangeClicked(true);
        viewData.setData(list);
        datas.add(viewData);

        invitationCommentViewData = new InvitationCommentViewData(this);
        InvitationCommentBean bean = new InvitationCommentBean();
        bean.replycount = itemBean.replycount;
        bean.likecount = itemBean.likecount;
        invitationCommentViewData.setData(bean);
        datas.add(invitationCommentViewData);

        // A like value of "1" selects the lit icon for the like button; any other value, including
        // null, selects the unlit one.
        if (TextUtils.equals(itemBean.like, "1")) {
            findViewById(R.id.iv_right).setBackgroundResource(R.mipmap.tag_talkshow_birght);
        } else {
            findViewById(R.id.iv_right).setBackgroundResource(R.mipmap.tag_talkshow_birght_no);
        }
    }

    /**
     * Fetches comment page mPage for the loaded post. It reads itemBean.postId, so it is only
     * called once itemBean is set: after the detail load, on pull-up when itemBean is not null,
     * and after a reply.
     */
    private void initCommentLine() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });

        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                userMap.put("postId", itemBean.postId);
                userMap.put("time", mTime);
                userMap.put("page", mPage + "");
                HttpFactory.getCommunityDetailsCommentAddress(TribeDetailActivity.this, userMap, new HttpRequestListener<List<TribeDetailBean>>() {
                    @Override
                    public void doSuccess(BaseBean<List<TribeDetailBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        if (result == null) return;

                        // A non-empty page goes to the handler, which appends it and refreshes the
                        // list. An empty page only redisplays datas and leaves mPage unchanged, so
                        // the next pull-up asks for the same page again.
                        if (result.data != null && result.data.size() > 0) {
                            Message msg = handler.obtainMessage(MSG_COMMENT_SUCC, result.data);
                            handler.sendMessage(msg);
                        } else {
                            mAdapter.setData(datas);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void doFail(BaseBean<List<TribeDetailBean>> result) {
                        mRefreshLayout.setRefreshing(false);
                        // A failure with a message reaches the user as a toast through the
                        // handler; without one, a generic failure toast is shown directly.
                        if (result != null && !TextUtils.isEmpty(result.message)) {
                            Message msg = handler.obtainMessage(MSG_COMMENT_FAILED, result.message);
                            handler.sendMessage(msg);
                        } else {
                            ToastTools.textToast("数据加载失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns one page into a single CommentViewData row appended after the existing rows, and
     * advances mPage, e.g. from 1 to 2 after the first page. Tapping a comment opens the reply
     * screen aimed at that comment's user.
     */
    private void getCommentData(List<TribeDetailBean> data) {
        if (data.size() > 0) {
            CommentViewData viewData = new CommentViewData(this);
            viewData.setListener(new CommentViewData.CommentViewDataListener() {
                @Override
                public void setCommentViewListener(String userid) {
                    Intent intent = new Intent(TribeDetailActivity.this, ReplyActivity.class);
                    intent.putExtra("postId", itemBean.postId);
                    intent.putExtra("replyuserId", userid);
                    // Request code 50 is shared with the left button, so both kinds of reply come
                    // back through the same branch of onActivityResult.
                    startActivityForResult(intent, 50);
                }
            });
            viewData.setData(data);
            datas.add(viewData);
        }
        mPage++;
    }

    /**
     * Message codes used by the callbacks in initCommentLine and by the handler below.
     */
    private final int MSG_COMMENT_SUCC = 3;
    private final int MSG_COMMENT_FAILED = 4;

    /**
     * Bound to the looper of the thread that constructs the activity, so list changes and adapter
     * updates run there. MSG_COMMENT_SUCC carries the page list and MSG_COMMENT_FAILED carries the
     * server message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_COMMENT_SUCC:
                    @SuppressWarnings("unchecked")
                    List<TribeDetailBean> data = (List<TribeDetailBean>) msg.obj;
                    getCommentData(data);
                    mAdapter.setData(datas);
                    mAdapter.notifyDataSetChanged();
                    break;

                case MSG_COMMENT_FAILED:
                    String message = (String) msg.obj;
                    ToastTools.textToast(message);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                final Intent intent = new Intent(this, ReplyActivity.class);
                intent.putExtra("postId", itemBean.postId);
                startActivityForResult(intent, 50);
                break;
            case R.id.ll_right:
                getLikeData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A successful reply rebuilds the list from scratch. The page goes back to 1, datas is
        // cleared, the reply count is raised locally and a fresh time value is taken, then the
        // post rows and the first comment page are loaded again.
        if (requestCode == 50) {
            String replyState = data.getStringExtra("replyState");
            if (TextUtils.equals("success", replyState)) {
                mPage = 1;
                datas.clear();
                try {
                    // e.g. "4" becomes "5"; a value that does not parse leaves replycount
                    // unchanged.
                    itemBean.replycount = String.valueOf(Integer.parseInt(itemBean.replycount) + 1);
                } catch (Exception e) {
                }
                ToastTools.textToast("评论成功");
                mTime = String.valueOf(new Date().getTime() / 1000);
                setPicLine(itemBean);
                initCommentLine();
            } else if (TextUtils.equals("fail", replyState)) {
                ToastTools.textToast("评论失败");
            }
        }
    }

    /**
     * Sends a like for the post. On a non-null success result it marks the post liked, adds one to
     * likecount (e.g. "7" to "8"), updates the counts row and the icon, and refreshes the list
     * without refetching.
     */
    private void getLikeData() {
        AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                userMap.put("postId", itemBean.postId);
                showProgressDialog();
                HttpFactory.getCommunityRelyLikeAddress(TribeDetailActivity.this, userMap, new HttpRequestListener() {
                    @Override
                    public void doSuccess(BaseBean result) {
                        dismissProgressDialog();
                        if (result != null) {
                            // Kept on the post too, so the rows rebuilt after a reply still show it.
                            itemBean.like = "1";
                            itemBean.likecount = String.valueOf(Integer.parseInt(itemBean.likecount) + 1);
                            invitationCommentViewData.setLikeState(true);
                            findViewById(R.id.iv_right).setBackgroundResource(R.mipmap.tag_talkshow_birght);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void doFail(BaseBean result) {
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Switches the spinner off once the screen stops, posted like the other spinner changes so it
     * runs through the view's queue.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
