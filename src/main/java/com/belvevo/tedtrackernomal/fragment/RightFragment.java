/*
 * Shows a pull-to-refresh list of command log entries for offline devices, loaded page by page
 * from the server. onCreateView builds the list and an adapter over the shared mDatas list, then
 * requests page 1. getOrderInfos appends each parsed page to mDatas, and the scroll listener asks
 * for the next page when the list nears its end. A refresh resets to page 1 and empties mDatas,
 * while getNumber shows a copy filtered by device code without changing mDatas. A -2 reply
 * schedules a retry through mHandler, and onDestroy drops any retry still pending.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.adapter.ZhiLingListAdapter;
import com.belvevo.tedtrackernomal.bean.CommandBean;
import com.belvevo.tedtrackernomal.ljlistview.view.LJListView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线设备的指令记录
 */
public class RightFragment extends Fragment implements LJListView.IXListViewListener {

    /**
     * Saved in onAttach and used for the adapter, the request queue and toasts.
     */
    private Context mContext;
    private Activity mActivity;
    private ZhiLingListAdapter mAdapter;
    /**
     * Holds only rows whose online field is 0. Pages are appended in the order they arrive, and
     * only onRefresh clears it.
     */
    private List<CommandBean> mDatas; // 指令集合
    /**
     * This 1-based page number is appended to the request URL. Each scroll-triggered load raises
     * it by one and onRefresh sets it back to 1. A delayed retry reuses the current value.
     */
    private int mCurrentPager = 1; // 默认加载第一页
    private LJListView mListView;
    private TextView mHint;
    private RequestQueue mQueue;
    private EditText mSearchEd;
    private ImageView mSearchIV;
    /**
     * Set to true at the first idle scroll state and never set back to false here, so the
     * end-of-list check runs on every scroll event after that.
     */
    private boolean isStop = false; //判断滑动是否停止
    private boolean isLoadMore = false; // 判断是否正在加载更多

    public RightFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View chatView = inflater.inflate(R.layout.layout_zhiling_5, container, false);
        mListView = (LJListView) chatView.findViewById(R.id.command_off_lv);
        mHint = (TextView) chatView.findViewById(R.id.command_off_none);
        mDatas = new ArrayList<>();
        mAdapter = new ZhiLingListAdapter(mDatas, mContext);
        // These views are looked up in the host activity's layout, not in chatView, so they are
        // null if the activity has no views with these ids.
        mSearchEd = (EditText) mActivity.findViewById(R.id.command_search);
        mSearchIV = (ImageView) mActivity.findViewById(R.id.command_search_iv);
        // The adapter wraps mDatas itself, so rows added to that list appear once
        // notifyDataSetChanged is called.
        mListView.setAdapter(mAdapter);
        initListView();
        // The queue must exist before getOrderInfos runs, because that method passes it to
        // UrlOperate.
        mQueue = Volley.newRequestQueue(mContext);
        getOrderInfos();
        return chatView;
    }

    /**
     * 访问网络，获取指令数据
     */
    private void getOrderInfos() {
        // For example, with mCurrentPager at 3 the URL is the server address, then the
        // command-list path, then 3.
        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.COMMAND_LIST + mCurrentPager;
        new UrlOperate(url, mContext, mQueue, new UrlOperate.getCallBack() {
            @Override
            public void getResponse(JSONObject response) {
                // A null response is ignored and leaves any refresh indicator running.
                if (response != null) {
                    int error = response.optInt("error");
                    if (error == 0) {
                        // This runs for every reply with error 0, including scroll loads and empty
                        // pages, so the refresh time shown is that of the latest such reply.
                        getIime();
                        int count = response.optInt("count");
                        // count only decides whether the page is parsed; the rows themselves are
                        // read from command_logs.
                        if (count > 0) {
                            mHint.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = response.getJSONArray("command_logs");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    CommandBean commandBean = new CommandBean();
                                    commandBean.setCommand_data(jsonObject.optString("command_data"));
                                    commandBean.setCommand_result(jsonObject.optInt("command_result"));
                                    commandBean.setCommand_source(jsonObject.optString("command_source"));
                                    commandBean.setCommand_type(jsonObject.optString("command_type"));
                                    commandBean.setDevice_code(jsonObject.optString("device_code"));
                                    commandBean.setOnline(jsonObject.optInt("online"));
                                    commandBean.setTimestamp(jsonObject.optLong("timestamp"));
                                    // Rows with any other online value are parsed but dropped, so
                                    // a page can add fewer rows than its count, or none.
                                    if (jsonObject.optInt("online") == 0) {
                                        mDatas.add(commandBean);
                                    }
                                }
                                // The list is redrawn and both the load-more and refresh
                                // indicators are stopped after every row of the page has been
                                // read.
                                mAdapter.notifyDataSetChanged();
                                mListView.stopLoadMore();
                                mListView.stopRefresh();
                                isLoadMore = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mListView.stopLoadMore();
                                mListView.stopRefresh();
                                isLoadMore = false;
                            }
                        } else {
                            mListView.stopRefresh();
                            // An empty page that follows earlier pages keeps the loaded rows and
                            // shows no hint. The hint and the toast appear only when nothing has
                            // been loaded at all.
                            if (mDatas.isEmpty()) {
                                mHint.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                                // getString needs the fragment to be attached, so the toast is
                                // skipped when the reply arrives after detach.
                                if (isAdded()) {
                                    ToastUtils.shortToast(mContext, getString(R.string.command_none));
                                }
                            }
                        }
                    } else if (error == 10001) {
                        // This hides the list even when earlier pages are already loaded.
                        mListView.stopRefresh();
                        mHint.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (isAdded()) {
                            ToastUtils.shortToast(mContext, getString(R.string.found_error));
                        }
                    } else if (error == 401) {
                        //Token错误
                        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("firstIn", mActivity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("firstIn", false);
                        editor.commit();
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else if (error == -1) {
                        mListView.stopRefresh();
                        if (isAdded()) {
                            ToastUtils.shortToast(mContext, getString(R.string.net_error));
                        }
                    } else if (error == -2) {
                        mListView.stopRefresh();
                        if (isAdded()) {
                            // Retries the same page after two seconds through message 0. onDestroy
                            // cancels the retry if it is still pending.
                            mHandler.sendEmptyMessageDelayed(0, 2000);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化LJListView
     */
    private void initListView() {
        // Pull-up loading is off, so further pages are requested only by the scroll listener
        // below.
        mListView.setPullLoadEnable(false, "");
        mListView.setPullRefreshEnable(true);
        mListView.setIsAnimation(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //添加滑动的监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isStop = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isStop) {
                    // For example, with 9 rows visible from position 0 and 10 items in total, 0 +
                    // 9 equals 10 - 1, so the next page is requested.
                    if ((visibleItemCount + firstVisibleItem) == (totalItemCount - 1)) {
                        if (!isLoadMore) {
                            // isLoadMore is set after the request is queued but before its
                            // response arrives, so further scroll events cannot request the same
                            // page twice. It is cleared only when a page with count > 0 has been
                            // read, parsed or not.
                            mCurrentPager++;
                            getOrderInfos();
                            isLoadMore = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置刷新时间
     */
    private void getIime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String mLastRefashTime = format.format(date);
        mListView.setRefreshTime(mLastRefashTime);
    }

    @Override
    public void onRefresh() {
        // The page number and the list are reset before the request, so page 1 is not appended
        // after stale rows.
        mCurrentPager = 1;
        mDatas.clear();
        // Reattaching mAdapter restores the full list if getNumber had swapped in a filtered
        // adapter.
        mListView.setAdapter(mAdapter);
        getOrderInfos();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        // Drops a pending -2 retry so that no request is made after the fragment is gone. The
        // queue is stopped after that.
        mHandler.removeCallbacksAndMessages(null);
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Message 0 reloads the current
     * page.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    getOrderInfos();
                    break;
            }
        }
    };

    /**
     * Keeps the rows whose device code contains number as a substring; for example, "12" matches
     * "A123". The result goes into a new adapter over a new list, and mDatas and mAdapter stay as
     * they are. Nothing happens before onCreateView has set mListView. Rows loaded while the
     * filtered adapter is shown go into mDatas and appear only after onRefresh reattaches
     * mAdapter.
     */
    public void getNumber(String number) {
        if (mListView != null) {
            List<CommandBean> list = new ArrayList<>();
            if (mDatas != null && mDatas.size() > 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getDevice_code().contains(number)) {
                        list.add(mDatas.get(i));
                    }
                }
                mListView.setAdapter(new ZhiLingListAdapter(list, mContext));
            } else {
                // Shown whenever nothing has been loaded, whatever the search text is.
                ToastUtils.shortToast(mContext, getString(R.string.command_none));
            }
        }
    }
}
