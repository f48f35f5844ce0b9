/*
 * Shows a paged list of alarms fetched from the server, with pull-to-refresh, scroll-to-end
 * paging, a popup that filters by alarm type and a local search by device code. Every fetch goes
 * through getDatas, which rebuilds mUrl from mCurrentPager and mAlarmType and then appends parsed
 * rows to mDatas. mDatas holds the rows from every loaded page, and mAdapter is swapped between
 * the full list and a filtered copy. The handlers for refresh, filter and scroll each set the page
 * number and clear or keep mDatas before they call getDatas. initData relies on the views bound by
 * findViews, since getDatas and initListView both use mListView.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivity;
import com.belvevo.tedtrackernomal.acivity.WarmDetailActivityG;
import com.belvevo.tedtrackernomal.adapter.WarmAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.bean.WarmInfoBean;
import com.belvevo.tedtrackernomal.ljlistview.view.LJListView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.TaskUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.belvevo.tedtrackernomal.utils.WarmTypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：警报模块
 */
public class WarnFragment extends BaseFragment implements LJListView.IXListViewListener{
	private ImageView mSearvhIv;
	private TaskUtils mTaskUtils;
	private ImageView mChoose;
	private PopupWindow mChooseWindow;
	private LJListView mListView;
	private EditText mSearchEd;
	/**
	 * One-based page number appended to the alarm URL. It is reset to 1 on refresh and on filter
	 * change, and raised by one for each scroll-triggered page.
	 */
	private int mCurrentPager=1;
	/**
	 * Set once the list first reaches the idle scroll state; scroll-end paging is checked only
	 * after that.
	 */
	private boolean isStop = false;
	private String mUrl;
	private WarmAdapter mAdapter;
	private List<WarmInfoBean> mDatas;
	private String mLastRefashTime;
	private static int refreshCnt=1;
	/**
	 * Blocks a second next-page request while one is pending. It is set after the request is
	 * issued and cleared when any non-null response arrives.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Selection flags for the seven alarm-type chips in the filter popup. They are read only when
	 * the ensure button builds mAlarmType, and they keep their values after the popup closes.
	 */
	private boolean isCheck1 = false;
	private boolean isCheck2 = false;
	private boolean isCheck3 = false;
	private boolean isCheck4 = false;
	private boolean isCheck5 = false;
	private boolean isCheck6 = false;
	private boolean isCheck7 = false;
	/**
	 * Comma-separated alarm type keys sent as "&types="; when it is empty or null, no type filter
	 * is sent.
	 */
	private String mAlarmType;
	private RequestQueue mQueue;
	
	@Override
	protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mActivity, R.layout.warm_fragment, null);
		findViews(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// mDatas is created in initData, so this fetch runs only while that has not happened yet.
		if(mDatas==null) {
			getDatas(mUrl);
		}
	}

	@Override
	protected void initData() {
		mQueue = Volley.newRequestQueue(mActivity);
		mDatas = new ArrayList<WarmInfoBean>();
		mUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + TedTrackURL.ALARM + mCurrentPager;
		mTaskUtils = new TaskUtils(mActivity, new TaskUtils.CallBack() {
			@Override
			public void callback(List<MashionInfo> mashionInfos, int result) {
				// Result -2 schedules a retry: message 0 reaches mHandler after 2000 ms and calls
				// getDatas again. Any other non-zero result, or an empty device list, only stops
				// the refresh indicator.
				if(result==0) {
					if(mashionInfos!=null&&mashionInfos.size()>0) {
						for (int i = 0; i < mashionInfos.size(); i++) {
						}

					} else {
						mListView.stopRefresh();
					}
				} else if(result==-2) {
						Message message = new Message();
						message.what = 0 ;
						mHandler.sendMessageDelayed(message, 2000);
				} else {
					mListView.stopRefresh();
				}
			}
		});
		getDatas(mUrl);
        initListView();
        setLinsner();
        initWindow();
	}

	@Override
	public void onRefresh() {
		// Page 1 is fetched into a cleared list so that the new rows replace the old ones and are
		// not appended after them. Notifying before the fetch empties the visible list while the
		// request is pending.
		mCurrentPager=1;
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		getDatas(mUrl);
	}

	@Override
	public void onLoadMore() {
	}

	private void findViews(View view) {
		mListView = (LJListView) view.findViewById(R.id.warm_lv);
		mChoose = (ImageView) view.findViewById(R.id.warm_choose);
		mSearchEd = (EditText) view.findViewById(R.id.warm_ed);
		mSearvhIv = (ImageView) view.findViewById(R.id.warm_search);
	}
	
	private void getMashions(){
	}

	
	private void getDatas(String url){
		// The URL is rebuilt here from mCurrentPager and mAlarmType on every call, so the url
		// argument does not decide what is fetched.
		if (mAlarmType!=null&&mAlarmType.length()>0){
			mUrl =  TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_MASHION_POSITION1+TedTrackURL.ALARM+mCurrentPager+"&types="+mAlarmType ;
		}else {
			mUrl =  TedTrackURL.SERVER_ADRESS+TedTrackURL.GET_MASHION_POSITION1+TedTrackURL.ALARM+mCurrentPager  ;
		}

		// Stamps the list header with the time of this request, for paging requests as well as
		// refreshes.
		getIime() ;
		new UrlOperate(mUrl, mActivity, mQueue, new UrlOperate.getCallBack() {
			@Override
			public void getResponse(JSONObject jsonObject) {
				Log.i("warmInfo",jsonObject.toString());
				if (jsonObject!=null){
					// Cleared for any non-null response, error or not, so that scrolling can
					// request another page.
					isLoadingMore=false;
					int error=jsonObject.optInt("error");
					if (error==0){
						int count=jsonObject.optInt("count");
						// A count of zero clears every loaded row and shows an empty adapter, even
						// when this was a later page.
						if (count>0){
							jsonObject.optString("next");
							JSONArray array=jsonObject.optJSONArray("alarms");
							for (int i=0;i<array.length();i++){
								try {
									JSONObject jsonObject1=array.getJSONObject(i);
									WarmInfoBean bean=new WarmInfoBean();
									// getString throws when device_code is missing, so that row is
									// skipped by the catch below. The other fields fall back to
									// opt defaults: NaN for coordinates and 0 for type and
									// timestamp.
									bean.setName(jsonObject1.getString("device_code"));
									bean.setLatitude(jsonObject1.optDouble("latitude"));
									bean.setLongitude(jsonObject1.optDouble("longitude"));
									bean.setDevice_name(jsonObject1.optString("device_name"));
									int type=jsonObject1.optInt("type");
									bean.setAmessage(WarmTypeUtils.getWarmString(mActivity,type));
									bean.setTimestamp(jsonObject1.optLong("timestamp"));
									mDatas.add(bean);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
							// Page 1 gets a new adapter over mDatas; later pages notify the shown
							// adapter so the scroll position is kept.
							if (mCurrentPager==1) {
								mAdapter = new WarmAdapter(mDatas, mActivity);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							mListView.stopRefresh();

						}else {
							mDatas.clear();
							mAdapter = new WarmAdapter(mDatas, mActivity);
							mListView.setAdapter(mAdapter);
							mListView.stopRefresh();
						}

					}else if (error==10001){
						mListView.stopRefresh();
						if (isAdded()){
							ToastUtils.shortToast(mActivity,getString(R.string.found_error));
						}


					}else if (error==401){
						// The isAdded guard is needed because getString and startActivity need the
						// fragment to be attached. Setting "firstIn" to false before opening
						// LoginActivity marks the session as needing a new login.
						if (isAdded()){
							SharedPreferences  preferences=mActivity.getSharedPreferences("firstIn", Context.MODE_PRIVATE);
							Editor editor=preferences.edit();
							editor.putBoolean("firstIn",false);
							editor.commit();
							startActivity(new Intent(mActivity, LoginActivity.class));
						}

					}else {
						mListView.stopRefresh();
					}

				}


			}
		});
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		mAdapter = new WarmAdapter(mDatas, mActivity);
		mListView.setAdapter(mAdapter);
		// Footer pull-loading is off; later pages are loaded by the scroll listener below.
		mListView.setPullLoadEnable(false,"");
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				// A stored mapType of 1 opens WarmDetailActivityG. Any other value, including the
				// default -1 when nothing is stored, opens WarmDetailActivity.
				if (mActivity.getSharedPreferences("mapType", Context.MODE_PRIVATE).getInt("mapType",-1)==1){
					intent = new Intent(mActivity, WarmDetailActivityG.class);
				}else {
					intent = new Intent(mActivity, WarmDetailActivity.class);
				}
				// List rows are one ahead of the shown adapter's items, so row 1 maps to index 0.
				// The shown adapter holds the search result when a search is on screen.
				WarmInfoBean bean = (WarmInfoBean) mAdapter.getItem(position-1);
				// The detail screen reads these extras by key: "imei" carries the device code and
				// "la"/"l0" carry latitude and longitude.
				intent.putExtra("imei",bean.getName());
				intent.putExtra("message",bean.getAmessage());
				intent.putExtra("time",bean.getTimestamp());
				intent.putExtra("la",bean.getLatitude());
				intent.putExtra("l0",bean.getLongitude());
				intent.putExtra("name",bean.getDevice_name());
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isStop=true;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if(isStop){
					// Fires when the row after the last visible one is the final row. Example:
					// totalItemCount 22, firstVisibleItem 13, visibleItemCount 8 gives 13 + 8 = 21
					// = 22 - 1, so page mCurrentPager+1 is requested.
					if((visibleItemCount + firstVisibleItem)==totalItemCount-1&&isLoadingMore==false){
						mCurrentPager++;
						getDatas(mUrl);
						// The flag is set after getDatas returns, so it stays true until the
						// response callback clears it.
						isLoadingMore = true;
					}
				}

			}
		});
	}

	/**
	 * Formats the current clock time as HH:mm:ss, for example 14:05:09, stores it in
	 * mLastRefashTime and shows it in the list header.
	 */
	private void getIime() {
		SimpleDateFormat sDateFormat=    new  SimpleDateFormat("HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());   
		mLastRefashTime = sDateFormat.format(date);
		mListView.setRefreshTime(mLastRefashTime);
	}	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled; it refetches with the current page and filter and comes
			// from the TaskUtils retry path.
			switch (msg.what) {
			case 0:
				getDatas(mUrl);
				break;


			default:
				break;
			}
		};
	};

	private void setLinsner() {
		
		mChoose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = v.getRootView();
				// The popup is anchored to the bottom of the window's root view, not to the filter
				// icon.
				mChooseWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		});

		mSearvhIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and leaves the list as it is.
				String number = mSearchEd.getText().toString();
				if(number==null||number.length()==0) {
					ToastUtils.shortToast(mActivity, getString(R.string.number_no2));
					return;
				}
				// Filters only the rows already loaded, with a case-sensitive substring match on
				// the device code. The matches go into a new list, so mDatas itself is left
				// unchanged.
				if(mDatas!=null&&mDatas.size()>0) {
					List<WarmInfoBean> list = new ArrayList<WarmInfoBean>();
					for (int i = 0; i < mDatas.size(); i++) {
						if(mDatas.get(i).getName().contains(number)) {
							list.add(mDatas.get(i));
						}
					}
					mAdapter = new WarmAdapter(list, mActivity);
					mListView.setAdapter(mAdapter);
				}
			}
		});

		mSearchEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The search runs on every edit, so typing narrows the list without the search
				// button being pressed.
				String number = mSearchEd.getText().toString();
				// Clearing the field shows the full list of loaded rows again.
				if(number==null||number.length()==0) {
					mAdapter = new WarmAdapter(mDatas, mActivity);
					mListView.setAdapter(mAdapter);
					return;
				}
				// With no loaded rows, the adapter is left in place and nothing is filtered.
				if(mDatas!=null&&mDatas.size()>0) {
					List<WarmInfoBean> list = new ArrayList<WarmInfoBean>();
					for (int i = 0; i < mDatas.size(); i++) {
						if(mDatas.get(i).getName().contains(number)) {
							list.add(mDatas.get(i));
						}
					}
					mAdapter = new WarmAdapter(list, mActivity);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}

	private void initWindow() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.warm_choose, null);
		// Full width with content height. Focusable so that the popup takes input focus while
		// shown.
		mChooseWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mChooseWindow.setAnimationStyle(R.style.PopAnim);
		mChooseWindow.setFocusable(true);
		final TextView tv1 = (TextView) view.findViewById(R.id.warm_tv1);
		final TextView tv2 = (TextView) view.findViewById(R.id.warm_tv2);
		final TextView tv3 = (TextView) view.findViewById(R.id.warm_tv3);
		final TextView tv4 = (TextView) view.findViewById(R.id.warm_tv4);
		final TextView tv5 = (TextView) view.findViewById(R.id.warm_tv5);
		final TextView tv6 = (TextView) view.findViewById(R.id.warm_tv6);
		final TextView tv7 = (TextView) view.findViewById(R.id.warm_tv7);
		Button ensure = (Button) view.findViewById(R.id.warm_choose_ensure);
		Button cancel = (Button) view.findViewById(R.id.warm_choose_cancel);
		// Each chip toggles its isCheck flag and switches between the selected look (blue
		// background, white text) and the unselected look (gray text).
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck1) {
					isCheck1 = false;
					tv1.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv1.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv1.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv1.setTextColor(getResources().getColor(R.color.white));
					isCheck1 = true;
				}
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck2) {
					isCheck2 = false;
					tv2.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv2.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv2.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv2.setTextColor(getResources().getColor(R.color.white));
					isCheck2 = true;
				}
			}
		});
		tv3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck3) {
					isCheck3 = false;
					tv3.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv3.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv3.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv3.setTextColor(getResources().getColor(R.color.white));
					isCheck3 = true;
				}
			}
		});
		tv4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck4) {
					isCheck4 = false;
					tv4.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv4.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv4.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv4.setTextColor(getResources().getColor(R.color.white));
					isCheck4 = true;
				}
			}
		});
		tv5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck5) {
					isCheck5 = false;
					tv5.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv5.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv5.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv5.setTextColor(getResources().getColor(R.color.white));
					isCheck5 = true;
				}
			}
		});
		tv6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck6) {
					isCheck6 = false;
					tv6.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv6.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv6.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv6.setTextColor(getResources().getColor(R.color.white));
					isCheck6 = true;
				}
			}
		});
		tv7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCheck7) {
					isCheck7 = false;
					tv7.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
					tv7.setTextColor(getResources().getColor(android.R.color.darker_gray));
				} else {
					tv7.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_blue));
					tv7.setTextColor(getResources().getColor(R.color.white));
					isCheck7 = true;
				}
			}
		});
		// Cancel only closes the popup; chip selections stay and are used by the next ensure.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mChooseWindow.dismiss();
			}
		});
		ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keys are joined in chip order with commas and no leading comma. For example,
				// chips 2 and 5 selected give "alarm_shake,alarm_sos"; no chips selected gives an
				// empty string, which removes the type filter.
				StringBuffer alarmType = new StringBuffer();
				if(isCheck1) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_over_speed");
					}else {
						alarmType.append("alarm_over_speed");
					}

				}
				if(isCheck2) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_shake");
					}else {
						alarmType.append("alarm_shake");
					}

				}
				if(isCheck3) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_low_batt");
					}else {
						alarmType.append("alarm_low_batt");
					}

				}
				if(isCheck4) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_remove");
					}else {
						alarmType.append("alarm_remove");
					}

				}
				if(isCheck5) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_sos");
					}else {
						alarmType.append("alarm_sos");
					}

				}
				if(isCheck6) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_fence_in");
					}else {
						alarmType.append("alarm_fence_in");
					}

				}
				if(isCheck7) {
					if (alarmType.length()>0){
						alarmType.append(",alarm_fence_out");
					}else {
						alarmType.append("alarm_fence_out");
					}

				}
				// The page is reset to 1 before mAlarmType is stored, so the filtered results
				// start from the first page.
				mCurrentPager=1;
				mAlarmType = alarmType.toString();
				if(alarmType.length()>0){
					mUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + TedTrackURL.ALARM + mCurrentPager + "&types="+mAlarmType ;
				} else {
					mUrl = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + TedTrackURL.ALARM + mCurrentPager  ;
				}
				// Rows from the previous filter are cleared so that the filtered page 1 replaces
				// them and is not appended after them.
				mDatas.clear();
				getDatas(mUrl);
				mChooseWindow.dismiss();
			}
		});
	}

}
