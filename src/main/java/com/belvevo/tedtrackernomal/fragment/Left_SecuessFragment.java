/*
 * Lists command log entries whose command_result is 0, fetched page by page from the server into
 * an LJListView with pull-to-refresh and scroll-driven paging. onCreateView attaches an adapter
 * over mDatas, builds a Volley queue and loads page 1. Every reply with error 0 appends the
 * matching entries and toggles between the list and a hint view. onRefresh clears data and
 * restarts at page 1, while the scroll listener advances mCurrentPager under the isLoadMore guard.
 * Reply code -2 schedules a retry through mHandler after two seconds, and getNumber narrows loaded
 * entries by device code.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * 成功指令
 */
public class Left_SecuessFragment extends Fragment implements
		LJListView.IXListViewListener {

	/**
	 * Assigned in onAttach; used for requests, adapters and toasts.
	 */
	private Context mContext;
	private Activity mActivity;

	private LJListView list_1;
	private TextView mHint;
	private List<CommandBean> mDatas;
	private ZhiLingListAdapter mAdapter;
	private EditText mSearchEd;
	private ImageView mSearchIV;
	private RequestQueue mQueue;

	/**
	 * Page index sent with each request; onRefresh sets it back to 1 and the scroll listener
	 * raises it before fetching.
	 */
	private int mCurrentPager = 1;
	/**
	 * Turns true on the first idle scroll state and stays true, so onScroll cannot page before the
	 * user has scrolled and stopped once.
	 */
	private boolean isStop = false;
	/**
	 * True while a scroll-triggered page request is pending. It is cleared only after a reply with
	 * error 0 and count above zero is read, parsed or not, so no further page is requested until
	 * then.
	 */
	private boolean isLoadMore = false;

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
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
		// Removes queued retry messages so no request is started after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View chatView = inflater
				.inflate(R.layout.layout_zhiling_2, container, false);

		list_1 = (LJListView) chatView.findViewById(R.id.command_success_lv);
		mHint = (TextView) chatView.findViewById(R.id.comman_success_none);
		mDatas = new ArrayList<CommandBean>();

		// mAdapter shares mDatas, so appending to the list and notifying is all a page load needs.
		mAdapter = new ZhiLingListAdapter(mDatas,mContext);

		// Found in the activity's layout rather than the fragment's; mActivity is available since
		// onCreate precedes onCreateView.
		mSearchEd = (EditText) mActivity.findViewById(R.id.command_search);
		mSearchIV = (ImageView) mActivity.findViewById(R.id.command_search_iv);

		list_1.setAdapter(mAdapter);
		initListView();
		// The queue is created once per fragment instance and kept if the view is rebuilt.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(mContext);
		}
		getOrderInfos();
		return chatView;
	}

	@Override
	public void onRefresh() {
		mCurrentPager = 1;
		mDatas.clear();
		// Reattaching mAdapter undoes a filtered adapter set by getNumber.
		list_1.setAdapter(mAdapter);
		getOrderInfos();
	}

	@Override
	public void onLoadMore() {

	}

	private void getOrderInfos() {

		// The page is concatenated onto the command list path, e.g. page 2 ends the URL with "2".
		String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.COMMAND_LIST
				+ mCurrentPager;
		new UrlOperate(url, mContext, mQueue, new UrlOperate.getCallBack() {
			@Override
			public void getResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					// A reply lacking "error" reads as 0 and is processed as success.
					int error = jsonObject.optInt("error");
					if (error == 0) {
						getIime();
						// A count of 0 or below keeps existing rows and only shows the hint when
						// mDatas is empty.
						int count = jsonObject.optInt("count");
						if (count > 0) {
							mHint.setVisibility(View.GONE);
							list_1.setVisibility(View.VISIBLE);
							try {
								JSONArray jsonArray = jsonObject
										.getJSONArray("command_logs");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject data = jsonArray.getJSONObject(i);
									int type = data.optInt("command_result");

									// Entries with any other result are skipped, so a non-empty
									// page can still add nothing.
									if (type == 0) {
										CommandBean latLagBean = new CommandBean();

										latLagBean.setCommand_data(data
												.optString("command_data"));
										latLagBean.setCommand_result(data
												.optInt("command_result"));
										latLagBean.setCommand_source(data
												.optString("command_source"));
										latLagBean.setCommand_type(data
												.optString("command_type"));
										latLagBean.setDevice_code(data
												.optString("device_code"));
										latLagBean.setOnline(data
												.optInt("online"));
										latLagBean.setTimestamp(data
												.optLong("timestamp"));

										mDatas.add(latLagBean);
									}
								}
								mAdapter.notifyDataSetChanged();

								if (mDatas.size() == 0) {
									mHint.setVisibility(View.VISIBLE);
									list_1.setVisibility(View.GONE);
								}
								// Ends both indicators and releases isLoadMore so scrolling can
								// fetch again.
								list_1.stopLoadMore();
								list_1.stopRefresh();
								isLoadMore = false;

							} catch (JSONException e) {
								e.printStackTrace();
								list_1.stopLoadMore();
								list_1.stopRefresh();
								isLoadMore = false;
							}
						} else {
							list_1.stopRefresh();
							if (mDatas.size() == 0) {
								mHint.setVisibility(View.VISIBLE);
								list_1.setVisibility(View.GONE);
								// Toasts only while attached, since getString fails on a detached
								// fragment.
								if (isAdded()){
									ToastUtils.shortToast(mContext, getString(R.string.command_none));

								}
							}
						}
					} else if (error == 10001) {
						mHint.setVisibility(View.VISIBLE);
						list_1.setVisibility(View.GONE);
						list_1.stopRefresh();
						if (isAdded()){
							ToastUtils.shortToast(mContext, getString(R.string.found_error));
						}
					} else if (error == 401) {
						// An unauthorised reply switches to the login screen and leaves the list
						// as it is.
						startActivity(new Intent(mContext, LoginActivity.class));
					} else if (error == -1) {
						list_1.stopRefresh();
						if (isAdded()){
							ToastUtils.shortToast(mContext, getString(R.string.net_error));
						}
					} else if (error == -2) {
						list_1.stopRefresh();
						// Retries the same page after 2000 ms through message 0.
						mHandler.sendEmptyMessageDelayed(0, 2000);
					}
				}
			}
		});
	}

	/**
	 * Created with no looper argument, so it uses the looper of the constructing thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					getOrderInfos();
					break;
				default:
					break;
			}
		}
	};

	private void initListView() {
		// Pull-up loading is disabled; the scroll listener does the paging, so onLoadMore has no
		// body.
		list_1.setPullLoadEnable(false, "");
		list_1.setPullRefreshEnable(true);
		list_1.setIsAnimation(true);
		list_1.setXListViewListener(this);
		list_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

			}
		});
		list_1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当滑到底部时自动加载
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isStop = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (isStop) {
					// Needs an exact match: firstVisibleItem 5, visibleItemCount 10 and
					// totalItemCount 16 give 15 == 15 and fetch the next page.
					if ((visibleItemCount + firstVisibleItem) == totalItemCount - 1
							&& !isLoadMore) {
						mCurrentPager++;
						getOrderInfos();
						// Set after the asynchronous request is queued; the reply handler clears
						// it.
						isLoadMore = true;
					}
				}
			}

		});
	}

	/**
	 * Shows the time of the latest successful reply as HH:mm:ss in the list header.
	 */
	private void getIime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String mLastRefashTime = format.format(date);
		list_1.setRefreshTime(mLastRefashTime);
	}

	/**
	 * Keeps entries whose device code contains number, shown through a new adapter until onRefresh
	 * restores mAdapter; an empty string keeps all, and the call does nothing before the view
	 * exists.
	 */
	public void getNumber(String number) {
		if (list_1 != null) {
			List<CommandBean> finds = new ArrayList<CommandBean>();
			if (mDatas != null && mDatas.size() > 0) {
				for (int i = 0; i < mDatas.size(); i++) {
					if (mDatas.get(i).getDevice_code().contains(number)) {
						finds.add(mDatas.get(i));
					}
				}
				list_1.setAdapter(new ZhiLingListAdapter(finds,mContext));
			} else {
				ToastUtils.shortToast(mContext, getString(R.string.command_none));
			}
		}
	}
}
