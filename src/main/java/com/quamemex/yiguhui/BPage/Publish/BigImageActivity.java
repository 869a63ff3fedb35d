/*
 * Shows a swipeable full-screen gallery of images whose URLs arrive in the launching Intent, with
 * a current/total counter and a save button. initView reads the extras, and viewpager inflates one
 * empty page per URL into the shared list the adapter displays. getViewData loads only the page
 * being shown: first the start position, then each page MyListener reports as selected. When a
 * bitmap arrives, its page gets a touch handler sized from the bitmap and the pager, and the save
 * button is rebound to that bitmap. Tapping the background, a page or the zoomed image closes the
 * screen.
 */
package com.quamemex.yiguhui.BPage.Publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quamemex.yiguhui.BPage.Publish.Adapter.BigImageAdapter;
import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.SaveImageUtils;
import com.quamemex.yiguhui.Common.View.ImageView.BigImageview;
import com.quamemex.yiguhui.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 */
public class BigImageActivity extends BaseActivity {

    private LayoutInflater inflater;
    private Context mContext;
    private String[] imageUrls;
    private int tag;
    /**
     * One inflated page View per URL, in URL order. The adapter shares this list, so pages must be
     * added before notifyDataSetChanged is called.
     */
    private List photobigimagelist = new ArrayList();
    private ImageView[] indicator_imgs;
    private BigImageAdapter bigImageAdapter;
    /**
     * Start page index from the extras; viewpager also checks it to load that page's image while
     * the list is being built.
     */
    int pagerPosition;
@ViewInject(R.id.big_photo_image_viewpager)
private ViewPager big_photo_image_viewpager;
    private TextView now_number;
    private TextView sum_number;
    private TextView save_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.big_image_viewpager);
            mContext = this;
            // Injection must come after setContentView so the annotated pager can be found in the
            // layout; initView uses it right away.
            ViewUtils.inject(this);
            inflater = getLayoutInflater();
            initView();
    }

    private void initView() {
    setTitle("");
        now_number = (TextView)findViewById(R.id.now_number);
        sum_number = (TextView)findViewById(R.id.sum_number);
        save_button = (TextView)findViewById(R.id.tv_save);
        LinearLayout now_number_layout = (LinearLayout)findViewById(R.id.now_number_layout);
        // Drawable alpha runs from 0 to 255, so 99 leaves the counter background about 39% opaque.
        int alpha = 99;
        now_number_layout.getBackground().setAlpha(alpha);

        // The adapter is created over the still-empty list; viewpager fills it in later.
        bigImageAdapter = new BigImageAdapter(this, photobigimagelist);
        big_photo_image_viewpager.setAdapter(bigImageAdapter);

        Bundle bundle = getIntent().getExtras();
        // position and tag default to 0; imageUrls has no default, so the Intent must carry it.
        pagerPosition = bundle.getInt("position", 0);
        tag = bundle.getInt("tag", 0);
        imageUrls = bundle.getStringArray("imageUrls");
        indicator_imgs = new ImageView[imageUrls.length];
        viewpager(imageUrls);
        // Set after the pages exist so the pager can jump straight to the index; e.g. position 2
        // with 5 URLs shows "3" and "/5".
        big_photo_image_viewpager.setCurrentItem(pagerPosition);
        now_number.setText("" + (pagerPosition + 1));
        sum_number.setText("/" + imageUrls.length);
        big_photo_image_viewpager.setOnPageChangeListener(new MyListener());

        findViewById(R.id.layout_big).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void viewpager(String[] imageUrls) {
        // 构造数据
        View view = null;
        for (int i = 0; i < imageUrls.length; i++) {
            view = inflater.inflate(R.layout.big_image, null);
            photobigimagelist.add(view);
            // Only the starting page is loaded here, and the others load when selected. The call
            // comes after the add, so index i already exists in the list.
            if (pagerPosition == i) {
                getViewData(pagerPosition);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        bigImageAdapter.notifyDataSetChanged();
    }

    public void getViewData(int position) {
        final BigImageview img = (BigImageview) ((View) photobigimagelist.get(position)).findViewById(R.id.img_pic);
        String imageurl;
        // When tag is 1, each entry is appended to HttpConst.POST_IMAGE; any other value uses the
        // entry as a complete URL.
        if (tag == 1) {
            imageurl = HttpConst.POST_IMAGE + imageUrls[position];
        } else {
            imageurl = imageUrls[position];
        }
        try{
            Glide.with(img.getContext())
                    .load(imageurl).asBitmap().dontAnimate()
                    .listener(new RequestListener<String, Bitmap>(){
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap loadedImage, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            BigImageview bigImageview = new BigImageview(mContext, img, loadedImage.getWidth(), loadedImage.getHeight(),
                                    big_photo_image_viewpager.getWidth(), big_photo_image_viewpager.getHeight());
                            img.setOnTouchListener(bigImageview);
                            bigImageview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });

                            // Rebound on every load, so Save writes whichever bitmap finished
                            // loading most recently, normally the page on screen.
                            save_button.setOnClickListener(new View.OnClickListener() {//保存原图的点击事件
                                @Override
                                public void onClick(View view) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SaveImageUtils.saveImageToGallerys(BigImageActivity.this, loadedImage);
                                        }
                                    });
                                }
                            });
                            // Returning false lets Glide go on to set the bitmap into img itself.
                            return false;
                        }
                    }).into(img);

        }catch(Exception e){

        }
    }

    private class MyListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The counter is 1-based, so index 0 shows "1"; then the newly selected page's image
            // is requested.
            now_number.setText("" + (position + 1));
            getViewData(position);
        }
    }

}
