/*
 * Backs a ListView of system messages, where each row shows the message text and its time
 * formatted by TimeUtil.getChatTime. The adapter reads straight from the list given to setData and
 * holds no rows of its own. With no list set, it reports zero rows.
 */
package com.quamemex.yiguhui.EPage.Message.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.Tools.GetViewHodler;
import com.quamemex.yiguhui.Common.Tools.TimeUtil;
import com.quamemex.yiguhui.EPage.Message.Bean.MessageBean;
import com.quamemex.yiguhui.R;

import java.util.List;

/**
 * 系统消息适配器
 */
public class MessageAdapter extends BaseAdapter {

    private List<MessageBean> mData;
    private LayoutInflater inflater;

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * null清空列表；传入的list直接被持有，之后的分页追加到它上面
     */
    public void setData(List<MessageBean> data) {
        mData = data;
    }

    public List<MessageBean> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Like getView, this assumes a list is set; the ListView asks only for positions below
        // getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a message's id changes when rows before it shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a row only when the list has none to recycle; otherwise the old row's two
            // text views are refilled.
            convertView = inflater.inflate(R.layout.pagee_message_item, parent, false);
        }
        MessageBean bean = mData.get(position);
        TextView content = GetViewHodler.getAdapterView(convertView, R.id.tv_message_content);
        TextView time = GetViewHodler.getAdapterView(convertView, R.id.tv_message_time);
        content.setText(bean.article);
        time.setText(TimeUtil.getChatTime(bean.time));
        return convertView;
    }
}
