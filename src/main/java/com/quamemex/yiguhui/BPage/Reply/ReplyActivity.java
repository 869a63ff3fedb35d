/*
 * Screen where the user writes a comment on a post and submits it from the action bar's right
 * text. The post id and an optional reply-target user id arrive as intent extras. When the target
 * is present, the text goes out as a reply to that user; otherwise it goes out as a comment on the
 * post. Both paths take the current account's parameter map, add the fields, show a progress
 * dialog, send the request and finish with RESULT_OK carrying replyState "success" or "fail".
 */
package com.quamemex.yiguhui.BPage.Reply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.R;

import java.util.Map;

public class ReplyActivity extends ActionBarActivity{
	
	private EditText mEditText;
	private String postId;
	private String replyuserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right,R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageb_reply);
		initView();
	}
	
	private void initView() {
		setTitle(getString(R.string.comment));
		setRightText(R.string.commit);
		setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is trimmed first, so whitespace-only input counts as empty and the
				// 10000-character limit applies to the trimmed text.
				String mContent=mEditText.getText().toString().trim();
				if (mContent.equals("")) {
					ToastTools.textToast(getString(R.string.comment_reminder));
				} else if (mContent.length()>10000) {
					ToastTools.textToast(getString(R.string.comment_reminder_more));
				} else {
					// The listener is assigned before the extras are read below, but it only runs
					// on a click, after initView has set replyuserId and postId.
					if(TextUtils.isEmpty(replyuserId)) {
						getData(mContent,postId);
					} else {
						getReplyData(mContent,replyuserId,postId);
					}
				}
			}
		});
		mEditText=((EditText)findViewById(R.id.et_repyle));
		// A missing or empty replyuserId extra selects a plain comment on the post instead of a
		// reply.
		replyuserId = getIntent().getStringExtra("replyuserId");
		postId=getIntent().getStringExtra("postId");
	}

	private void getReplyData(final String mContent, final String replyuserId, final String postId) {
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                // The post fields are added to the map the account builder supplies, and that map
                // is then sent as the request parameters.
                userMap.put("postId", postId);
                userMap.put("content", mContent);
                userMap.put("replyuserId", replyuserId);
				showProgressDialog();
				HttpFactory.getCommunityReplyAddress(ReplyActivity.this,userMap, new HttpRequestListener() {
						@Override
						public void doSuccess(BaseBean bean) {
							dismissProgressDialog();
							Intent mIntent = new Intent();
							mIntent.putExtra("replyState", "success");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}

						@Override
						public void doFail(BaseBean bean) {
							dismissProgressDialog();
							Intent mIntent = new Intent();
							// Failure also returns RESULT_OK, so the caller can tell the outcomes
							// apart only by the replyState extra.
							mIntent.putExtra("replyState","fail");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
					});
            }
        });
	}

	private void getData(final String mContent, final String postId) {
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
            @Override
            public void doUserMap(Map<String, String> userMap) {
                // Same flow as getReplyData, but without replyuserId and through a different
                // request.
                userMap.put("postId", postId);
                userMap.put("content", mContent);
				showProgressDialog();
				HttpFactory.getCommunityRelyHostAddress(ReplyActivity.this,userMap, new HttpRequestListener() {
						@Override
						public void doSuccess(BaseBean bean) {
							dismissProgressDialog();
							Intent mIntent = new Intent();
							mIntent.putExtra("replyState", "success");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}

						@Override
						public void doFail(BaseBean bean) {
							dismissProgressDialog();
							Intent mIntent = new Intent();
							mIntent.putExtra("replyState","fail");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
					});
            }
        });
	}
}
