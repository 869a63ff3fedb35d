/*
 * Shows a looping image carousel that advances on its own, with a row of indicator dots drawn by a
 * custom drawable. bindData builds the adapter from BannerData. It sets the dot drawable only when
 * there is more than one banner, and it starts the pager at a large position. Auto-play is a
 * delayed message on a main-looper handler that moves forward one page. The page-state listener
 * restarts that cycle when the pager goes idle and cancels it on drag or settle. onReload and
 * onRecyle let the host start and stop the cycle from outside.
 */
package com.quamemex.yiguhui.Common.CommonType.BannerData;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.View.ImageView.RecycledImageView;
import com.quamemex.yiguhui.Common.View.ViewPager.CircularViewPager;
import com.quamemex.yiguhui.Common.View.ViewPager.adapter.CircularPagerAdapter;
import com.quamemex.yiguhui.MainActivity;
import com.quamemex.yiguhui.R;

import java.util.List;

public class BannerView extends BaseHomeView implements Reloadable {
    private static final int MSG_AUTO_PLAY = 1;
    /**
     * Delay in milliseconds before each automatic advance.
     */
    private static final long INTERVAL = 2000;

    private CircularViewPager mCircularViewPager;
    private ImageView mIndicator;
    /**
     * Set by startPlay and cleared by stopPlay. Because startPlay only sends while this is false,
     * at most one advance message is queued at a time.
     */
    private boolean mAutoPlaying = false;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(LayoutInflater inflater) {
        // The view is inflated with attachToRoot false and then added explicitly, so it is
        // attached exactly once.
        View bannerView = inflater.inflate(R.layout.common_banner, this, false);
        mCircularViewPager = (CircularViewPager) bannerView.findViewById(R.id.viewpager);
        mIndicator = (ImageView) bannerView.findViewById(R.id.indicator);
        addView(bannerView);
    }

    @Override
    public void bindData(MainActivity.Data data) {
        if(data instanceof BannerData){
            final BannerData bannerData = (BannerData) data;
            // Null, empty or non-BannerData input leaves the previous adapter and indicator in
            // place.
            if(!bannerData.isEmpty()){
                BannerPagerAdpter adapter = new BannerPagerAdpter(bannerData.getBannerData());
                mCircularViewPager.setAdapter(adapter);
                final int size = bannerData.getBannerData().size();
                if(size > 1){
                    // The count passed here only sizes the bounds. The constructor does not store
                    // it, so setIndicatorCount is needed or no dots are drawn.
                    Indicator indicator = new Indicator(getResources(), R.mipmap.banner_selected, R.mipmap.banner_unselected, size);
                    indicator.setIndicatorCount(size);
                    indicator.setSelectedIndex(0);
                    mIndicator.setImageDrawable(indicator);
                } else {
                    mIndicator.setImageDrawable(null);
                }
                // The start position is a multiple of the real count, so position % size is 0 and
                // matches dot 0. For example, 3 banners start at 150000.
                mCircularViewPager.setCurrentItem(adapter.getRealCount() * 50000);
                mCircularViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Drawable drawable = mIndicator.getDrawable();
                        if(drawable instanceof Indicator){
                            Indicator indicator = (Indicator) drawable;
                            // Maps the pager position to a real index. For example, 150004 with 3
                            // banners selects dot 1.
                            indicator.setSelectedIndex(position % size);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Drives the play loop. An advance smooth-scrolls through SETTLING, which
                        // stops play, and back to IDLE, which calls startPlay to schedule the next
                        // advance. A user drag pauses play the same way until the pager settles.
                        switch (state) {
                            case CircularViewPager.SCROLL_STATE_IDLE:
                                startPlay();
                                break;
                            case CircularViewPager.SCROLL_STATE_DRAGGING:
                                stopPlay();
                                break;
                            case CircularViewPager.SCROLL_STATE_SETTLING:
                                stopPlay();
                                break;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onReload() {
        startPlay();
    }

    @Override
    public void onRecyle() {
        stopPlay();
    }

    private void startPlay() {
            // Only runs when the pager reports more than one page, so a single banner never
            // auto-plays.
            if (!mAutoPlaying && mCircularViewPager.getCount() > 1) {
                mAutoPlaying = true;
                handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, INTERVAL);
            }
        }

        private void stopPlay() {
            if (mAutoPlaying) {
                mAutoPlaying = false;
                // Drops the queued advance so that no page change fires after stopping.
                handler.removeMessages(MSG_AUTO_PLAY);
            }
        }

    /**
     * Bound to the main looper, so the pager is always changed on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_AUTO_PLAY:
                    // Moves forward one page with animation. It does not reschedule itself; the
                    // next tick comes from the listener reaching IDLE.
                    mCircularViewPager.setCurrentItem(mCircularViewPager.getCurrentItem() + 1, true);
                    break;
            }
        }
    };

    /**
     * Adapts the real banner list to the circular pager. onConfigItem uses its position directly
     * as a list index, so that position must be in 0..getRealCount()-1.
     */
    private class BannerPagerAdpter extends CircularPagerAdapter{
        private List<BannerData.OneBannerData> mBannerData;

        BannerPagerAdpter(List<BannerData.OneBannerData> bannerDatas) {
            this.mBannerData = bannerDatas;
        }

        @Override
        public int getRealCount() {
            return mBannerData != null? mBannerData.size(): 0;
        }

        @Override
        protected View onInstantiateItem(ViewGroup container, int position) {
            RecycledImageView imageview = new RecycledImageView(BannerView.this.getContext());
            imageview.setClickable(true);
            imageview.setRatio(900,450);
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageview;
        }

        @Override
        protected void onConfigItem(View convertView, int position) {
            RecycledImageView imageview = (RecycledImageView) convertView;
            BannerData.OneBannerData bannerData= mBannerData.get(position);
            // A null entry leaves whatever image and click listener the recycled view already had.
            if(bannerData != null){
                Glide.with(BannerView.this.getContext())
                        .load(bannerData.getImageUrl())
                        .placeholder(R.color.white_click)
                        .error(R.color.white_click)
                        .into(imageview);
                // The link is captured in a final local so each view's click passes its own
                // banner's link to AmcTools.setBannerLink.
                final String amcUrl = bannerData.getAmcUrl();
                imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmcTools.setBannerLink(amcUrl);
                    }
                });
            }
        }
    }

    /**
     * Draws count icons in one row. The icon at mCurrentIndex uses the selected image and the rest
     * use the unselected one, with mMargin between icons, centred within the bounds.
     */
    private static class Indicator extends Drawable {
        private int mCount;
        /**
         * -1 matches no index, so every icon draws unselected until setSelectedIndex is called.
         */
        private int mCurrentIndex = -1;
        private int mAlpha = 255;
        private int mMargin = 0;

        private Drawable mSelected;
        private Drawable mUnselected;

        public Indicator(Resources res, int selectedIc, int unselectedIc, int count) {
            mSelected = res.getDrawable(selectedIc);
            mUnselected = res.getDrawable(unselectedIc);
            // Both icons keep bounds at the origin at their natural size; draw moves the canvas
            // instead of moving them.
            mSelected.setBounds(0, 0, mSelected.getIntrinsicWidth(), mSelected.getIntrinsicHeight());
            mUnselected.setBounds(0, 0, mUnselected.getIntrinsicWidth(), mUnselected.getIntrinsicHeight());
            mMargin = res.getDimensionPixelSize(R.dimen.viewpager_indicator);

            // Height is the taller of the two icons. These bounds double as the intrinsic size, so
            // an ImageView sizes itself to the row.
            int newHeight = Math.max(mUnselected.getIntrinsicHeight(), mSelected.getIntrinsicHeight());
            setBounds(0, 0, getWidthForIndicators(count), newHeight);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int save = canvas.save();
            int count = mCount;
            Drawable d;

            int newWidth = getWidthForIndicators(count);
            // Centres the row. For example, bounds 100 wide and a row 80 wide gives an offset of
            // 10. It is 0 while the bounds come from the same formula.
            int xOffset = (getBounds().width() - newWidth) / 2;

            canvas.translate(xOffset, 0);
            for(int i = 0 ; i < count; i ++){
                if(i == mCurrentIndex){
                    d = mSelected;
                }else{
                    d = mUnselected;
                }

                if(mAlpha != 0xFF) {
                    d.setAlpha(mAlpha);
                }
                d.draw(canvas);

                // Steps right by the width of the icon just drawn plus the margin.
                canvas.translate(d.getIntrinsicWidth() + mMargin, 0);
            }

            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return getBounds().width();
        }

        @Override
        public int getIntrinsicHeight() {
            return getBounds().height();
        }

        private int getWidthForIndicators(int count){
            int unselectedWidth = mUnselected.getIntrinsicWidth();
            int selectedWidth = mSelected.getIntrinsicWidth();
            // Assumes exactly one selected icon and count-1 unselected ones, each followed by a
            // margin. For example, count 3, unselected 10, selected 20 and margin 8 gives
            // 2*(8+10)+20 = 56.
            return (count - 1) * (mMargin + unselectedWidth) + selectedWidth;
        }

        void setIndicatorCount(int indicatorCount) {
            mCount = indicatorCount;
        }

        void setSelectedIndex(int selectedIdx) {
            mCurrentIndex = selectedIdx;
            setIndicatorCount(mCount);
            // Schedules a redraw so the new selection shows.
            invalidateSelf();
        }
    }
}
