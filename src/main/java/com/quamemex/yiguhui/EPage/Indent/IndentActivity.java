/*
 * Shows the order list screen as five swipeable tabs: all, awaiting payment, awaiting shipment,
 * awaiting receipt and completed. Each tab is a separate fragment, and the sliding tab strip is
 * tied to the pager. TITLE supplies both the tab labels and the page count, so its order must
 * match the position branches in getItem. An optional "tab" string extra picks the starting page
 * by exact title match.
 */
package com.quamemex.yiguhui.EPage.Indent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.quamemex.yiguhui.Common.Activity.ActionBarActivity;
import com.quamemex.yiguhui.Common.View.TabLayout.SlidingTabLayout;
import com.quamemex.yiguhui.EPage.Indent.Page.ALL.AllFragment;
import com.quamemex.yiguhui.EPage.Indent.Page.Complete.CompleteFragment;
import com.quamemex.yiguhui.EPage.Indent.Page.Payment.PaymentFragment;
import com.quamemex.yiguhui.EPage.Indent.Page.Send.SendFragment;
import com.quamemex.yiguhui.EPage.Indent.Page.Take.TakeFragment;
import com.quamemex.yiguhui.R;

public class IndentActivity extends ActionBarActivity {

    private final static String[] TITLE = {"全部", "待付款", "待发货", "待收货", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPendingTransition(R.anim.slide_in_from_right,R.anim.one_slide_out_to_left,R.anim.one_slide_in_from_left,R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pagee_indent);
        initView();
    }

    private void initView() {
        setTitle("我的订单");

        SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.layout_tab_style);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        final PagerAdapter adapter = new IndentIndicatorAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        mTabLayout.setViewPager(viewpager);

        // A null or unmatched extra leaves the pager on the first page; "待收货", for example,
        // matches index 3 and opens the awaiting-receipt page.
        String tab = getIntent().getStringExtra("tab");
        for(int i = 0 ; i < TITLE.length ; i ++){
            if(TextUtils.equals(tab, TITLE[i])){
                try {
                    viewpager.setCurrentItem(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    class IndentIndicatorAdapter extends FragmentPagerAdapter {

        IndentIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new AllFragment();
            } else if (position == 1) {
                fragment = new PaymentFragment();
            } else if (position == 2) {
                fragment = new SendFragment();
            } else if (position == 3) {
                fragment = new TakeFragment();
            } else {
                // Position 4, and anything higher, gets the completed page; getCount is 5, so only
                // 4 reaches this branch.
                fragment = new CompleteFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to 4 here, so the modulo always returns TITLE[position]
            // unchanged.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
