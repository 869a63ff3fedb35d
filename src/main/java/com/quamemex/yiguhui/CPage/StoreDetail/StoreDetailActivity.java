/*
 * Shows one goods item's detail page in a WebView and adds bottom actions to collect it, open the
 * cart, add it to the cart and buy it. onCreate reads goodsId from the intent, configures the
 * WebView, then loads the page with goodsId and the current account id. The page title reports the
 * collect state, which sets mCollectState and the star icon. The collect button reads that field
 * to choose between the add and delete requests, and their success callbacks update it. Every link
 * the page tries to open is sent to WebCommonActivity instead, and the WebView is detached and
 * destroyed in onDestroy.
 */
package com.quamemex.yiguhui.CPage.StoreDetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quamemex.yiguhui.CPage.StoreCar.StoreCarActivity;
import com.quamemex.yiguhui.CPage.StoreIndent.StoreIndentActivity;
import com.quamemex.yiguhui.Common.Account.AccountInfoBean;
import com.quamemex.yiguhui.Common.Account.AccountInfoBuilder;
import com.quamemex.yiguhui.Common.Account.Listener.AccountListener;
import com.quamemex.yiguhui.Common.Account.Listener.UserMapListener;
import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.Web.WebCommonActivity;
import com.quamemex.yiguhui.GAppliaction;
import com.quamemex.yiguhui.R;

import java.util.Map;

public class StoreDetailActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Read from the goodsId extra and used in the page URL, the collect and cart requests, and the
	 * order screen.
	 */
	private String goodsId;
	private ImageView mSignCollectIv;
	private WebView mWebView;
	/**
	 * The value 1 means collected; any other value, including null before the page title arrives,
	 * counts as not collected.
	 */
	private String mCollectState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPendingTransition(R.anim.slide_in_from_right,
				R.anim.one_slide_out_to_left, R.anim.one_slide_in_from_left,
				R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pagec_shopping_detail);
		// initView must run first: it sets goodsId and mWebView, which initLine needs to build and
		// load the URL.
		initView();
		initLine();
	}

	private void initLine() {
		if (AmcTools.isNetworkConnected(this)) {
			// Without a network nothing is loaded and only a toast shows; no later retry happens
			// here.
			mWebView.loadUrl("https://shop.example/index/index/yghgoodsdetail?goodsId="+goodsId+"&userId="+AccountInfoBuilder.getCurrentAccountId());
		} else {
			ToastTools.textToast("网络异常，请重新连接网络");
		}
	}

	private void initView() {
		setTitle("商品详情");
		goodsId = getIntent().getStringExtra("goodsId");
		mWebView = (WebView) findViewById(R.id.webView);
		mSignCollectIv = (ImageView)findViewById(R.id.iv_sign);

		findViewById(R.id.layout_collect).setOnClickListener(this);
		findViewById(R.id.layout_shopping).setOnClickListener(this);
		findViewById(R.id.layout_shopping_join).setOnClickListener(this);
		findViewById(R.id.layout_shopping_buy).setOnClickListener(this);
		setWebAttribute();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebAttribute() {
		WebSettings webSettings = mWebView.getSettings();
		// Pages are always fetched from the network, so the collect state carried in the title
		// reflects the server at load time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局算法
		webSettings.setUseWideViewPort(false);//设置适应屏幕，一般为true
		webSettings.setLoadWithOverviewMode(true);// 缩放到最小比例
		webSettings.setSaveFormData(true);//设置webview是否保存表单数据
		webSettings.setJavaScriptEnabled(true);//允许JavaScript
		webSettings.setSupportZoom(false);  //不支持缩放
		// setDisplayZoomControls only exists from API level 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);//隐藏缩放控件
		}
		webSettings.setDomStorageEnabled(true);

		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// 页面标题携带收藏状态
				if (!title.contains("http")) {
					mCollectState = title;
					setCollectState();
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient(){

			/*
			 *  网页开始加载
			 *  */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog();
					}
				});
			}

			/*
			 *  网页加载完成
			 *  */
			@Override
			public void onPageFinished(WebView view, String url) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page tries to follow opens in WebCommonActivity through the
				// application context, and returning true keeps this WebView on the detail page.
				Intent mIntent = new Intent(GAppliaction.getAppContext(),
						WebCommonActivity.class);
				mIntent.putExtra("defaultLoadUrl", url);
				mIntent.putExtra("title",
						GAppliaction.getAppContext().getString(R.string.about_rule));
				AmcTools.startActivitySafely(GAppliaction.getAppContext(), mIntent, false);
				return true;
			}
		});
	}

	///设置收藏按钮状态
	private void setCollectState() {
		if (TextUtils.equals(mCollectState, "1")) {
			mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect_select);
		} else {
			mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_collect:
				if (AmcTools.isNetworkConnected(this)) {
					// Anything but 1 counts as not collected, so a tap before the title arrives
					// sends an add request.
					if (!TextUtils.equals(mCollectState, "1")) {
						getCollectAdd();
					} else {
						getCollectDel();
					}
				} else {
					ToastTools.textToast("网络异常，请重新连接网络");
				}
				break;
			case R.id.layout_shopping:
				if (AmcTools.isNetworkConnected(this)) {
					//判断是否登陆
					AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
						@Override
						public void getAccountBean(AccountInfoBean account) {
							AmcTools.startActivitySafely(StoreDetailActivity.this, new Intent(StoreDetailActivity.this,StoreCarActivity.class), false);
						}
					});
				} else {
					ToastTools.textToast("网络异常，请重新连接网络");
				}
				break;
			case R.id.layout_shopping_join:
				if (AmcTools.isNetworkConnected(this)) {
					//判断是否登陆
					AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
						@Override
						public void getAccountBean(AccountInfoBean account) {
							getAddStore();
						}
					});
				} else {
					ToastTools.textToast("网络异常，请重新连接网络");
				}
				break;
			case R.id.layout_shopping_buy:
				if (AmcTools.isNetworkConnected(this)) {
					//判断是否登陆
					AccountInfoBuilder.getCurrentAccountListener(new AccountListener() {
						@Override
						public void getAccountBean(AccountInfoBean account) {
							Intent mIntent = new Intent(StoreDetailActivity.this, StoreIndentActivity.class);
							mIntent.putExtra("goodsId", goodsId);
							// Buying from this screen always orders a count of 1 of this goods id.
							mIntent.putExtra("count", "1");
							AmcTools.startActivitySafely(StoreDetailActivity.this, mIntent, false);
						}
					});
				} else {
					ToastTools.textToast("网络异常，请重新连接网络");
				}
				break;
			default:
				break;
		}
	}

	/*
	 *  加入到收藏夹
	 *  */
	private void getCollectAdd() {
		// The account map from AccountInfoBuilder is extended with goodsId and sent as the request
		// parameters.
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {

			@Override
			public void doUserMap(Map<String, String> map) {
				map.put("goodsId",goodsId);

				StoreDetailActivity.this.showProgressDialog();
				HttpFactory.getCollectAdd(StoreDetailActivity.this, map,
						new HttpRequestListener() {

							@Override
							public void doSuccess(BaseBean bean) {
								StoreDetailActivity.this.dismissProgressDialog();
								if (bean != null) {
									if (!TextUtils.isEmpty(bean.message)) {
										ToastTools.textToast(bean.message);
									} else {
										ToastTools.textToast("收藏成功");
									}
									// Success marks the item collected in both the icon and
									// mCollectState, so the next tap takes the delete path.
									mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect_select);
									mCollectState = "1";
								}
							}

							@Override
							public void doFail(BaseBean bean) {
								StoreDetailActivity.this.dismissProgressDialog();
								if (bean != null) {
									if (!TextUtils.isEmpty(bean.message)) {
										ToastTools.textToast(bean.message);
									} else {
										ToastTools.textToast("收藏失败");
									}
									// Failure only resets the icon; mCollectState keeps its old
									// value, so the next tap tries the add again. A null bean just
									// dismisses the dialog.
									mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect);
								}
							}
						});
			}
		});
	}

	/*
	 *  从收藏夹删除
	 *  */
	private void getCollectDel() {
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {

			@Override
			public void doUserMap(Map<String, String> map) {
				map.put("goodsId",goodsId);

				StoreDetailActivity.this.showProgressDialog();
				HttpFactory.getCollectDel(StoreDetailActivity.this, map, new HttpRequestListener() {

					@Override
					public void doSuccess(BaseBean bean) {
						StoreDetailActivity.this.dismissProgressDialog();
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.message)) {
								ToastTools.textToast(bean.message);
							} else {
								ToastTools.textToast("取消成功");
							}

							mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect);
							// Setting 0 sends the next collect tap back to the add path.
							mCollectState = "0";
						}
					}

					@Override
					public void doFail(BaseBean bean) {
						StoreDetailActivity.this.dismissProgressDialog();
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.message)) {
								ToastTools.textToast(bean.message);
							} else {
								ToastTools.textToast("取消失败");
							}
							// Failure restores the collected icon and leaves mCollectState at 1.
							mSignCollectIv.setImageResource(R.mipmap.icon_shopping_collect_select);
						}
					}
				});
			}
		});
	}

	/*
	 *  加入购物车
	 *  */
	private void getAddStore() {
		AccountInfoBuilder.getCurrentAccountLineMap(new UserMapListener() {

			@Override
			public void doUserMap(Map<String, String> map) {
				map.put("goodsId",goodsId);
				// type and count are both sent as 1, so each tap adds a single unit of this goods
				// id.
				map.put("type","1");
				map.put("count","1");

				StoreDetailActivity.this.showProgressDialog();
				HttpFactory.getManagerShoppingCar(StoreDetailActivity.this, map, new HttpRequestListener() {

					@Override
					public void doSuccess(BaseBean bean) {
						StoreDetailActivity.this.dismissProgressDialog();
						if (bean != null) {
							if (!TextUtils.isEmpty(bean.message)) {
								ToastTools.textToast(bean.message);
							} else {
								ToastTools.textToast("添加成功");
							}
						}
					}

					@Override
					public void doFail(BaseBean bean) {
						StoreDetailActivity.this.dismissProgressDialog();
						if (bean != null) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, then the WebView is torn down.
		destroy();
	}

	public void destroy() {
		mWebView.stopLoading();
		mWebView.clearHistory();
		mWebView.clearView();
		mWebView.removeAllViews();

		((ViewGroup) mWebView.getParent()).removeView(mWebView);

		mWebView.destroy();
		mWebView = null;
	}
}
