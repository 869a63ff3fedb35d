/*
 * Builds and fills a list of heritage entries below a header inside one vertical layout.
 * onCreateView inflates the container, records how many header children it already has, and
 * appends one row per entry, plus a 1-pixel line after the last row; it also stores each entry's
 * link in mLineData. onFillData then walks only the children after that header count and fills
 * them with entry data in order. onCreateView must run on the same mData before onFillData,
 * because headerCount, the row count and mLineData all come from it. setTitle has to be called
 * before onFillData to take effect.
 */
package com.quamemex.yiguhui.Common.CommonType.HeritageData;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.Http.HttpConst;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.DisplayMetricsTools;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 非遗集合
 */

public class HeritageViewData extends BaseModelData<List<HeritageBean>> {

    /**
     * Returned by getDataType; ImageBannerViewData uses 6, so this value tells the two kinds
     * apart.
     */
    public static final int TYPE = 1;
    private Context mContext;
    /**
     * Number of children the inflated container has before any rows are added; onFillData starts
     * its walk at this index so it skips the header.
     */
    private int headerCount;

    private String mTitle;

    /**
     * Entry links in entry order; image click handlers in onFillData look them up by entry
     * position.
     */
    private List<String> mLineData = new ArrayList<>();

    public HeritageViewData(Context context) {
        mContext = context;
    }

    @Override
    public int getDataType() {
        return TYPE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentView) {
        LinearLayout mRoot = (LinearLayout) inflater.inflate(R.layout.common_heritage, parentView, false);
        // Taken before the loop adds rows, so it counts only the header children from the layout.
        headerCount = mRoot.getChildCount();

        if (mData != null) {
            // An empty list adds no rows and no trailing line, so only the header remains.
            for (int i = 0; i != mData.size(); i++) {
                View mView = inflater.inflate(R.layout.common_heritage_stype, mRoot, false);
                mRoot.addView(mView);

                //记录下标
                final int finalI = i;
                // The handler keeps the index, not the entry, so it reads mData when the click
                // happens.
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmcTools.setWebLink(mData.get(finalI).link);
                    }
                });

                mLineData.add(mData.get(i).link);

                // The trailing line is a plain View rather than a ViewGroup, so onFillData's
                // instanceof check skips it and does not count it as an entry.
                if (i == mData.size() - 1) {
                    View mLine = new View(mContext);
                    mLine.setBackgroundResource(R.color.interval_line);
                    mRoot.addView(mLine, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
            }
        }
        return mRoot;
    }

    @Override
    public void onFillData(View headerView) {
        if (headerView != null) {
            // A null or empty title hides the whole title bar instead of showing blank text.
            if (TextUtils.isEmpty(mTitle)) {
                GetViewHodler.getAdapterView(headerView, R.id.layout_main_title).setVisibility(View.GONE);
            } else {
                ((TextView) GetViewHodler.getAdapterView(headerView, R.id.tv_typeTitle)).setText(mTitle);
            }

            if (mData != null && mData.size() > 0) {
                ViewGroup mRoot = (ViewGroup) headerView;

                // Counts only ViewGroup children, so child i maps to entry nPosition. Rows must
                // match mData one to one, as built in onCreateView.
                int nPosition = 0;
                for (int i = headerCount; i != mRoot.getChildCount(); i++) {
                    if (mRoot.getChildAt(i) instanceof ViewGroup) {
                        ViewGroup mItemView = (ViewGroup) mRoot.getChildAt(i);
                        //计算图片恒定宽高
                        final int displayWidth = DisplayMetricsTools.getDisplayWidth();
                        // Three pictures share the screen width minus 30dp of margins. For
                        // example, on a 1080-pixel display where dp2Px gives 90, width = 330 and
                        // height = 220, a 3:2 shape.
                        final int width = (displayWidth - AmcTools.dp2Px(mContext, 30)) / 3;
                        final int height = (int) (width / 1.5);

                        // The last entry hides its own divider because the trailing line added in
                        // onCreateView follows it.
                        if (nPosition == mData.size() - 1) {
                            GetViewHodler.getAdapterView(mItemView, R.id.horizonal_divider).setVisibility(View.GONE);
                        }

                        // Fewer than three images uses the single-picture layout (ll_first); three
                        // or more uses the three-picture layout (ll_second) and shows only the
                        // first three.
                        if (mData.get(nPosition).image.length < 3) {
                            LinearLayout mLayoutPic = (LinearLayout) GetViewHodler.getAdapterView(mItemView, R.id.layout_first_right);
                            // Old pictures are cleared so a repeat fill replaces them instead of
                            // stacking them.
                            if (mLayoutPic.getChildCount() != 0) {
                                mLayoutPic.removeAllViews();
                            }

                            // An entry with no images gets no picture, but its text is still
                            // filled.
                            if (mData.get(nPosition).image.length > 0) {
                                ImageView mImg = new ImageView(mContext);
                                mImg.setClickable(true);
                                mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                mImg.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                                // The URL is HttpConst.INFO_IMAGE followed by the image name; the
                                // white_click colour shows while the image loads and if loading
                                // fails.
                                Glide.with(mContext).load(HttpConst.INFO_IMAGE + mData.get(nPosition).image[0])
                                        .placeholder(R.color.white_click)
                                        .error(R.color.white_click)
                                        .into(mImg);

                                mLayoutPic.addView(mImg);
                                final int finalPosition = nPosition;
                                mImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AmcTools.setWebLink(mLineData.get(finalPosition));
                                    }
                                });
                            }
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_first_top)).setText(mData.get(nPosition).name);
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_first_bottom_left)).setText(mData.get(nPosition).source);
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_first_bottom_right)).setText(TimeUtil.getChatTime(mData.get(nPosition).time));
                            // Only ll_first is made visible here; this branch does not change
                            // ll_second.
                            GetViewHodler.getAdapterView(mItemView, R.id.ll_first).setVisibility(View.VISIBLE);

                        } else {
                            LinearLayout mLayoutPicOther = (LinearLayout) GetViewHodler.getAdapterView(mItemView, R.id.layout_second_traverseItem);
                            // Always cleared before the three pictures are added, so a refill does
                            // not stack them.
                            mLayoutPicOther.removeAllViews();

                            // Exactly three pictures are added; any image names past index 2 are
                            // ignored.
                            for (int pos = 0; pos < 3; pos++) {
                                ImageView imageView = new ImageView(mContext);
                                imageView.setClickable(true);
                                // The first two pictures get 20 pixels of right padding as a gap;
                                // the last one gets none so the row ends flush.
                                if (pos == 2) {
                                    imageView.setPadding(0, 0, 0, 0);
                                } else {
                                    imageView.setPadding(0, 0, 20, 0);
                                }
                                imageView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Glide.with(mContext).load(HttpConst.INFO_IMAGE + mData.get(nPosition).image[pos])
                                        .placeholder(R.color.white_click)
                                        .error(R.color.white_click)
                                        .into(imageView);
                                mLayoutPicOther.addView(imageView);

                                // A picture click opens the same link as a row click, looked up in
                                // mLineData by entry position.
                                final int finalPosition = nPosition;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AmcTools.setWebLink(mLineData.get(finalPosition));
                                    }
                                });
                            }
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_second_top)).setText(mData.get(nPosition).name);
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_second_bottom_left)).setText(mData.get(nPosition).source);
                            ((TextView) GetViewHodler.getAdapterView(mItemView, R.id.tv_second_bottom_right)).setText(TimeUtil.getChatTime(mData.get(nPosition).time));
                            GetViewHodler.getAdapterView(mItemView, R.id.ll_second).setVisibility(View.VISIBLE);
                        }
                        // Only advances for ViewGroup rows, which keeps it aligned with entry
                        // indexes.
                        nPosition++;
                    }
                }
            }
        }
    }

    /**
     * Stored only; onFillData reads it, so the title must be set before filling.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }
}
