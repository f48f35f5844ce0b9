/*
 * Picks the offline GT_801 devices whose work state is above 1 out of a device list passed to
 * getDatas. The fragment is the counterpart of the one that keeps work states 0 and 1, so for one
 * input list the two filters never share a device. It shows the matches through ListInfoAdapter,
 * or an empty hint, and writes the count into a label in the host activity. A scroll listener
 * remembers the first visible row when scrolling stops, and getDatas restores it after each
 * rebuild.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.ListInfoAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.ljlistview.view.LJListView;

import java.util.ArrayList;
import java.util.List;

/**离线且工作状态大于1的 GT_801 设备列表*/
public class MashionTypeFragment4 extends BaseFragment {

	private ListView mListView;
	private List<MashionInfo> mDatas;
	private ListInfoAdapter mAdapter;
	private TextView mOn;
	/**
	 * First visible row at the last scroll stop, reused as the selection when the adapter is
	 * replaced.
	 */
	private int mPosition = 0;
	private TextView mHint;


	@Override
	protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mActivity, R.layout.mashion_type_frag4, null);
		findViews(view);
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	protected void initData() {
		mDatas = new ArrayList<MashionInfo>();
		mListView.setOnScrollListener(new LJListView.OnXScrollListener() {
			@Override
			public void onXScrolling(View v) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时记住当前位置
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mPosition = mListView.getFirstVisiblePosition();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}


	private void findViews(View view) {
		mListView = (ListView) view.findViewById(R.id.unactive_lv);
		// Found in the activity, not in the inflated fragment view, so the activity layout must
		// already hold this label.
		mOn = (TextView) mActivity.findViewById(R.id.list_unactive);
		mHint = (TextView) view.findViewById(R.id.unactive_none);

	}


	/**
	 * Nothing happens before findViews has run. Example: an offline GT_801 with work state 3 is
	 * kept, while work state 1 or an online device is dropped. One kept device sets the label to
	 * the unactive string followed by "(1)". Each device's product must be non-null for the equals
	 * call.
	 */
	public void getDatas(List<MashionInfo> mashionInfos) {
		if (mListView == null) {
			return;
		}
		mDatas = new ArrayList<MashionInfo>();
		if (mashionInfos != null && mashionInfos.size() > 0) {
		for(int i = 0; i < mashionInfos.size(); i++){
			if(!mashionInfos.get(i).isOnline()&&mashionInfos.get(i).getProduct().equals("GT_801")&&mashionInfos.get(i).getWorkState() > 1){
				mDatas.add(mashionInfos.get(i));
			}
		}
		if (mDatas != null && mDatas.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mAdapter = new ListInfoAdapter(mDatas, mActivity);
			mListView.setAdapter(mAdapter);
			// An index beyond the new list size is clamped by ListView.
			mListView.setSelection(mPosition);
			if (isAdded()) {
				mOn.setText(mActivity.getString(R.string.unactive) + "("+ mDatas.size() + ")");
			}
			mHint.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mHint.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mOn.setText(mActivity.getString(R.string.unactive) + "("+ 0 + ")");
			}
		}

		} else {
			mListView.setVisibility(View.GONE);
			mHint.setVisibility(View.VISIBLE);
			if (isAdded()) {
				mOn.setText(mActivity.getString(R.string.unactive) + "(" + 0 + ")");
			}
		}

	}


	/**
	 * Shows the empty state directly and leaves the adapter data untouched.
	 */
	public void noDatas() {
		if (mListView == null || mHint == null) {
			return;
		}
		mListView.setVisibility(View.GONE);
		mHint.setVisibility(View.VISIBLE);
		if (isAdded() && mOn != null) {
			mOn.setText(mActivity.getString(R.string.unactive) + "(" + 0 + ")");
		}
	}
}
