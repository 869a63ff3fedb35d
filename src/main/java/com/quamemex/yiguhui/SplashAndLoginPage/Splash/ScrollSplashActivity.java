/*
 * Shows a full-screen ViewPager built in code, whose pages are made on demand from the two static
 * arrays. The pager adapter creates each page through createPage when the pager needs it and
 * removes it when it leaves the pager's range. Only the last page carries a button, which opens
 * MainActivity and closes this screen.
 */
package com.quamemex.yiguhui.SplashAndLoginPage.Splash;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Activity.BaseActivity;
import com.quamemex.yiguhui.MainActivity;

/**
 * 首次启动的引导页：三页滑动，最后一页的“立即体验”进入主页面。
 * SplashActivity 已记下引导看过，这里只负责展示。
 */
public class ScrollSplashActivity extends BaseActivity {

    /**
     * 每页的底色（占位图）与说明文字，顺序即页序
     */
    private static final int[] PAGE_COLORS = {0xFFE8584F, 0xFF4A90D9, 0xFF3BB37A};
    /**
     * Indexed by the same position as PAGE_COLORS, which sets the page count, so both arrays must
     * keep the same length.
     */
    private static final String[] PAGE_CAPTIONS = {"精选好物，一站购齐", "影视资讯，随时掌握", "社区交流，分享生活"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COLORS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                // Under the PagerAdapter contract the page must be added to the container here.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }

    private View createPage(int position) {
        FrameLayout page = new FrameLayout(this);
        page.setBackgroundColor(PAGE_COLORS[position]);
        TextView caption = new TextView(this);
        caption.setText(PAGE_CAPTIONS[position]);
        caption.setTextColor(Color.WHITE);
        caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        page.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Only the last page gets the button; positions count from 0, so with three colours this
        // is position 2.
        if (position == PAGE_COLORS.length - 1) {
            Button start = new Button(this);
            start.setText("立即体验");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // 60dp converted to pixels for the current screen density.
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                    getResources().getDisplayMetrics());
            page.addView(start, params);
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ScrollSplashActivity.this, MainActivity.class));
                    // Finishing drops the guide from the back stack, so Back from the main screen
                    // does not return here.
                    finish();
                }
            });
        }
        return page;
    }
}
