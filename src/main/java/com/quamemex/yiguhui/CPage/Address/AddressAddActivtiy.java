/*
 * Collects a receiver name, phone number and detailed address, checks them, and adds the address
 * through HttpFactory.getAddressAdd with the account map. The "保存" text in the title bar starts
 * getData. The isdefault value sent is the "state" extra, read once from the launching intent in
 * initView. A reply with status "1" closes the screen, showing the server's message when it has
 * one.
 */
package com.quamemex.yiguhui.CPage.Address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.EditText.ClearEditText;
import com.quamemex.yiguhui.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressAddActivtiy extends ActionBarActivity {
	private ClearEditText mNameEditText;       //收货人姓名
	private ClearEditText mTelephoneEditText;  //联系电话
	private ClearEditText mAddressEditText;    //详细地址
	/**
	 * Holds "0" or "1" as chosen by the launcher, and null if the launcher passed no "state"
	 * extra; it is sent unchanged.
	 */
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right, R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left, R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagec_address_add);
		initView();
	}

	private void initView() {
		setTitle("添加新地址");
		setRightText("保存");
		setRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		//用于判断是否设置默认地址
		state = getIntent().getStringExtra("state");
		mNameEditText = (ClearEditText) findViewById(R.id.et_name);
		mTelephoneEditText = (ClearEditText) findViewById(R.id.et_telephone);
		mAddressEditText = (ClearEditText) findViewById(R.id.et_address);
	}

	private void getData() {
		final String name = mNameEditText.getText().toString().trim();
		final String phone = mTelephoneEditText.getText().toString().trim();
		final String address = mAddressEditText.getText().toString().trim();
		// Checks run in order and stop at the first failure, so only one toast shows: name, then
		// phone, then address, then phone format. Input is trimmed first, so spaces alone count as
		// empty.
		if (TextUtils.isEmpty(name)) {
			ToastTools.textToast(getString(R.string.person_name_no_null));
		} else if (TextUtils.isEmpty(phone)) {
			ToastTools.textToast("联系方式不能为空");
		} else if (TextUtils.isEmpty(address)) {
			ToastTools.textToast("详细地址不能为空");
		} else if (isNotMobileNO(phone)) {
			ToastTools.textToast("请重新输入电话号码");
		} else {
			AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {
				@Override
				public void doUserMap(Map<String, String> mapToken) {
					mapToken.put("name", name);
					mapToken.put("phone", phone);
					mapToken.put("address", address);
					mapToken.put("isdefault", state);
					HttpFactory.getAddressAdd(AddressAddActivtiy.this, mapToken, new HttpRequestListener() {
						@Override
						public void doSuccess(BaseBean bean) {
							if (null != bean) {
								// A success reply whose status is not "1" keeps the screen open
								// with no toast. A non-empty server message is shown instead of
								// the fixed text.
								if (TextUtils.equals("1", bean.status)) {
									if (!TextUtils.isEmpty(bean.message)) {
										ToastTools.textToast(bean.message);
									} else {
										ToastTools.textToast("添加成功");
									}
									finish();
								}
							}
						}

						@Override
						public void doFail(BaseBean bean) {
							// A null bean shows nothing. In every failure case the form keeps its
							// input, so saving can be tried again.
							if (null != bean) {
								if (!TextUtils.isEmpty(bean.message)) {
									ToastTools.textToast(bean.message);
								} else {
									ToastTools.textToast("添加失败");
								}
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 匹配电话号码
	 */
	public static boolean isNotMobileNO(String mobiles) {
		boolean flag = true;
		// True means not a phone number. Any length other than 11 returns true without matching.
		// Only 11-character input is tested against the pattern.
		if (mobiles.length() == 11) {
			// Accepts 13 followed by any digit, 15 followed by 8 or 9, or 18 followed by any
			// digit, then eight more digits. Example: "15812345678" matches, so the method returns
			// false; "15012345678" fails the 15[89] branch and returns true.
			Pattern p = Pattern.compile("^13[0-9]\\d{8}|15[89]\\d{8}|18[0-9]\\d{8}");
			Matcher m = p.matcher(mobiles);
			flag = !m.matches();
		}
		return flag;
	}
}
