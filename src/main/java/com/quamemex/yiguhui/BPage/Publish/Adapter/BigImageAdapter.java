/*
 * Pages a ViewPager through a list of ready-made views. Each page's key object is the view itself:
 * instantiateItem adds the list element to the pager and returns it, and isViewFromObject matches
 * pages by identity.
 */
package com.quamemex.yiguhui.BPage.Publish.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class BigImageAdapter extends PagerAdapter {
	
	/**
	 * Raw list whose elements must all be Views, since every page method casts them.
	 */
	private List photoimagelist;
	
	public BigImageAdapter(Context context, List pictureList) {
		this.photoimagelist = pictureList;
    }

    @Override
    public int getCount() {
        return photoimagelist.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View itemview = (View) photoimagelist.get(position);
        ((ViewPager) container).removeView(itemview);
    }

    @Override
    public Object instantiateItem(View view, int pos) {
        View itemview = (View) photoimagelist.get(pos);
        ((ViewPager) view).addView(itemview);
        return photoimagelist.get(pos);
    }
}
