/*
 * Shows a paged information feed in a list with pull-to-refresh. getData requests one page over
 * HTTP only while the fragment is visible and its view exists. The callback passes parsed data to
 * a Handler, whose handleMessage calls setVoluation to merge the page into mDataList and mDataTop,
 * rebuild the adapter rows and advance mPage. mRefresh stays true until the handler receives its
 * first message, so until then visibility changes also start a load. A pull-to-refresh resets
 * mPage to 1 so the reply replaces the list, and a load-more asks for the current mPage.
 */
package com.quamemex.yiguhui.APage.Informaion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quamemex.yiguhui.Common.CommonType.Adapter.FragmentAdapter;
import com.quamemex.yiguhui.Common.CommonType.BaseModelData;
import com.quamemex.yiguhui.Common.CommonType.HeritageData.HeritageBean;
import com.quamemex.yiguhui.Common.CommonType.HeritageData.HeritageViewData;
import com.quamemex.yiguhui.Common.CommonType.PicData.PicData;
import com.quamemex.yiguhui.Common.CommonType.PicData.PicDataView;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpFactory;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Tools.AmcTools;
import com.quamemex.yiguhui.Common.Tools.ToastTools;
import com.quamemex.yiguhui.Common.View.RefreshLayout.SwipyRefreshLayout;
import com.quamemex.yiguhui.Common.View.RefreshLayout.VerticalSwipeRefreshLayout;
import com.quamemex.yiguhui.Paramer;
import com.quamemex.yiguhui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationFragment extends Fragment{

    private View view;
    private final int MSG_SUCC=1,MSG_FAILED=2;
    private FragmentAdapter mAdapter;
    private Handler handler;
    /**
     * Gate for loads started from setUserVisibleHint; handleMessage clears it.
     */
    private boolean mRefresh=true;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    /**
     * Next page to request; it starts at 1 and grows by one after each page that is merged.
     */
    private int mPage=1;
    private List<InformaionData.OneInformation> mDataList;
    private InformaionData.TopBean mDataTop;

    public InformationFragment(){
        super();
        // The no-argument Handler binds to the looper of the thread that runs this constructor,
        // and handleMessage runs on that thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Both success and failure messages clear the flag, but failures that are toasted
                // directly in the callback never reach here and leave it set.
                mRefresh=false;
                switch(msg.what){
                    case MSG_SUCC:
                        setVoluation((InformaionData)msg.obj);
                        break;
                    case MSG_FAILED:
                        ToastTools.textToast((String)msg.obj);
                        break;
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView; getData then returns at once because view is still
        // null, and initLine performs the first load.
        getData(mPage, mRefresh);  //根据每次刷新条件去修改getData的fragment是否显示
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.account_right, container, false);
            initView();
            initLine();
        }
        return view ;
    }
    private void initView(){
        ListView mListView=(ListView)view.findViewById(R.id.lv_content);
        mAdapter=new FragmentAdapter(getActivity(), Paramer.TYPE_INFORMATION,Paramer.TYPE_HERITAGE);
        mListView.setAdapter(mAdapter);
        //刷新控件
        mRefreshLayout=(VerticalSwipeRefreshLayout)view.findViewById(R.id.layout_refresh);
        mRefreshLayout.setColorSchemeResources(R.color.red_a, R.color.red_b, R.color.red_b, R.color.red_d);
        mRefreshLayout.setFirstIndex(0);
        mRefreshLayout.setSize(1);
        // The spinner shows until the first load finishes; offline it closes at once.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(int index) {
                // Resetting to 1 makes setVoluation treat the reply as page 1 and replace the list
                // instead of appending.
                mPage=1;
                getData(index,true);
            }

            @Override
            public void onLoad(int index) {
                // mPage already points past the last merged page, so this asks for the next page.
                getData(mPage,true);
            }
        });
    }
    private void initLine(){
        // Loads only when a network is connected; otherwise the spinner started in initView is
        // closed.
        if(AmcTools.isNetworkConnected(getActivity())){
            getData(mPage,true);
        }else{
            ToastTools.textToast("网络异常，请重新连接网络");
            mRefreshLayout.setRefreshing(false);
        }
    }
    private void getData(int mIndex,boolean state){
        // Returns early when the fragment is hidden, its view is not created yet, or the caller
        // passed false, as setUserVisibleHint does once mRefresh is cleared.
        if(!getUserVisibleHint()||view==null||!state){
            return ;
        }
        // post queues the call on the view's UI thread, so the spinner is shown there whatever
        // thread getData runs on.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
        Map<String,String>map=new HashMap<>();
        map.put("page",""+mIndex);
        HttpFactory.getInformationAddress(getActivity(), map, new HttpRequestListener<InformaionData>() {
            @Override
            public void doSuccess(BaseBean<InformaionData> result) {
                mRefreshLayout.setRefreshing(false);
                if(result!=null){
                    if(result.data!=null) {
                        // The parsed data goes through the handler, so setVoluation and the
                        // adapter update run on the handler's thread.
                        Message msg = handler.obtainMessage(MSG_SUCC, result.data);
                        handler.sendMessage(msg);
                    }else{
                        // Shows the server's message when it has one, else a generic empty-data
                        // text.
                        if(!TextUtils.isEmpty(result.message)){
                            ToastTools.textToast(result.message);
                        }else{
                            ToastTools.textToast("暂无数据");
                        }
                    }
                }else{
                    ToastTools.textToast("暂无数据");
                }
            }
            @Override
            public void doFail(BaseBean<InformaionData> result) {
                mRefreshLayout.setRefreshing(false);
                // Only failures that carry a message go through the handler and clear mRefresh;
                // the rest are toasted directly.
                if(result!=null&&!TextUtils.isEmpty(result.message)){
                    Message msg=handler.obtainMessage(MSG_FAILED,result.message);
                    handler.sendMessage(msg);
                }else{
                    ToastTools.textToast("数据加载失败");
                }
            }
        });
    }
    private void setVoluation(InformaionData informationData){
        // Page 1 replaces the list and keeps the first header ever received. Later pages append to
        // it. A page without a list counts as an empty one.
        if(mPage==1) {
            mDataList = informationData.list!=null?informationData.list:new ArrayList<InformaionData.OneInformation>();
            if(mDataTop==null)
                mDataTop=informationData.top;
        }else if(informationData.list!=null){
            mDataList.addAll(informationData.list);
        }
        // The rows are rebuilt from scratch on each merge: an optional header picture row, then a
        // single row holding every entry. For example, a header with 10 entries on page 1 and 10
        // more on page 2 gives two rows, the second holding 20 entries.
        List<BaseModelData> datas=new ArrayList<>();
        if(mDataTop!=null) {
            PicDataView picDataView = new PicDataView(getActivity());
            PicData picData=new PicData();
            picData.name=mDataTop.name;
            picData.image=mDataTop.image;
            picData.link=mDataTop.link;
            picDataView.setData(picData);
            datas.add(picDataView);
        }
        if(mDataList!=null&&mDataList.size()>0) {
            HeritageViewData heritageViewData = new HeritageViewData(getActivity());
            List<HeritageBean> mHeritageList = new ArrayList<>();
            for (InformaionData.OneInformation oneInformation : mDataList) {
                HeritageBean heritageBean = new HeritageBean();
                heritageBean.id = oneInformation.id;
                heritageBean.name = oneInformation.name;
                heritageBean.image = oneInformation.image;
                heritageBean.link = oneInformation.link;
                heritageBean.time = oneInformation.time;
                heritageBean.source = oneInformation.source;
                mHeritageList.add(heritageBean);
            }
            heritageViewData.setData(mHeritageList);
            datas.add(heritageViewData);
        }
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
        // Runs after every merge, so after page 1 arrives the next load-more requests page 2.
        mPage++;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Posted to the UI thread so the spinner is closed whenever the fragment stops, even if a
        // request is still pending.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }
}
