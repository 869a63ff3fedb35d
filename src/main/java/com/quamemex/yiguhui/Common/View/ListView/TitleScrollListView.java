/*
 * Fades a title bar background drawable in as the list's first row scrolls up. The list registers
 * itself as its own scroll listener, and onScroll maps how far row 0 has moved past the list top
 * to the drawable's alpha, switching to full alpha once that row is off screen.
 */
package com.quamemex.yiguhui.Common.View.ListView;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.APIUtil.APIUtils;

/**
 * 基于titlebar滑动的listview
 */
public class TitleScrollListView extends ListView implements ListView.OnScrollListener {
	private static final int ALPHA_MAX = 255;
	private Drawable mTitleBarBg;
	
	public TitleScrollListView(Context context) {
        super(context);
        init();
    }
	
    public TitleScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
    	setOnScrollListener(this);
		if (APIUtils.hasICS()) {
			setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mTitleBarBg != null){
			if(firstVisibleItem == 0){
				View child = view.getChildAt(firstVisibleItem);
		    	if (child != null) {
		    		// Example: a 400 px first row under a 100 px tall title bar gives maxListTop
		    		// 300; with the row's top at -150 and no padding, alpha is round(150/300*255)
		    		// = 128, capped at 255.
		    		int listTop = -child.getTop() - view.getListPaddingTop();
		    		int maxListTop = child.getHeight() - mTitleBarBg.getBounds().height();
		    		if (listTop >= 0) {
		    			int alpha = Math.min(Math.round(((float)listTop / (float)maxListTop) * ALPHA_MAX), ALPHA_MAX);
		    			mTitleBarBg.setAlpha(alpha);
		    		}
		    	}
			}else{
				// Once row 0 is gone the bar is set to full alpha, skipped when the drawable
				// already reports itself OPAQUE.
				if (mTitleBarBg.getOpacity() != PixelFormat.OPAQUE) {
	    			mTitleBarBg.setAlpha(ALPHA_MAX);
	    		}
			}
		}
	}
	/**
	 * The drawable must be non-null; the bar starts fully transparent until scrolling raises its
	 * alpha.
	 */
	public void setTitleBarBg(Drawable titleBarBg){
		mTitleBarBg = titleBarBg;
		mTitleBarBg.setAlpha(0);
	}
}
