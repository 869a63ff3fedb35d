/*
 * Binds a list of TopBean entries to rows, showing one name per row. Tapping a row passes that
 * entry's name and movietypeid to the ItemListener, which is given at construction or later
 * through setListener, so the hosting screen decides what a choice means.
 */
package com.quamemex.yiguhui.BPage.Sign.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Dialog.TopBuilder.TopBean;
import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.R;

import java.util.List;

public class SignChooseAdapter extends BaseAdapter{
    private List<TopBean> mData;
    private LayoutInflater inflater;
    /**
     * Receives each row tap from the click handler attached in getView, so it must be non-null
     * before any row is tapped.
     */
    private ItemListener mListener;
    private Context mContext;

    public SignChooseAdapter(Context context, List<TopBean> data, ItemListener listener) {
        mContext = context;
        mData = data;
        inflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mData != null && mData.size() > position){
            return mData.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A row is inflated only when the list has no recycled view to reuse; a reused row
            // keeps the widgets it already has.
            convertView = inflater.inflate(R.layout.dialog_cummubity_type_item, parent, false);
        }

        final TopBean topBean = mData.get(position);

        if (topBean != null){
            TextView tab =  GetViewHodler.getAdapterView(convertView, R.id.tv_type);
            tab.setText(topBean.name);
            // The click handler is reattached on every bind, so a recycled row reports the entry
            // now at this position rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.setItemListener(topBean.name, topBean.movietypeid);
                }
            });
        }
        return convertView;
    }

    public void setListener(ItemListener listener) {
        mListener = listener;
    }

    public interface ItemListener{
        void setItemListener(String name, String movietypeid);
    }

}
