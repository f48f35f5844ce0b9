/*
 * Shows only the devices whose isOnline is true out of each list ListFragment passes in, and
 * writes their count into an online label found through the activity's view hierarchy. getDatas
 * builds a new filtered list and a new adapter on each call, then scrolls back to the first
 * visible row saved when scrolling last stopped. An empty input, a list with no online device, or
 * a call to noDatas shows the empty hint with a count of 0.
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

public class MashionTypeFragment2 extends BaseFragment {

    private ListView mListView;
    private ListInfoAdapter mAdapter;
    private List<MashionInfo> mDatas;
    private TextView mOn;
    private TextView mHint;
    /**
     * Saved when scrolling stops, and reapplied after each refresh so the list keeps its place.
     */
    private int mPosition = 0;

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.mashion_type_frag2, null);
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        mListView.setOnScrollListener(new LJListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mPosition = mListView.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.on_lv);
        // Looked up in the activity's view hierarchy, not in this page's inflated view.
        mOn = (TextView) mActivity.findViewById(R.id.list_on);
        mHint = (TextView) view.findViewById(R.id.on_none);
    }

    public void getDatas(List<MashionInfo> mashionInfos) {
        if (mListView != null) {
            // A new list on every call means the filtered set never shares storage with the
            // caller's list.
            mDatas = new ArrayList<>();
            if (mashionInfos != null && mashionInfos.size() > 0) {
                for (int i = 0; i < mashionInfos.size(); i++) {
                    // Example: five devices with three online give an adapter of three rows and a
                    // label ending in "(3)".
                    if (mashionInfos.get(i).isOnline()) {
                        mDatas.add(mashionInfos.get(i));
                    }
                }
                if (mDatas != null && mDatas.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new ListInfoAdapter(mDatas, mActivity);
                    mListView.setAdapter(mAdapter);
                    if (isAdded()) {
                        mOn.setText(mActivity.getString(R.string.on) + "(" + mDatas.size() + ")");
                    }
                    mListView.setSelection(mPosition);
                    mHint.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.GONE);
                    mHint.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        mOn.setText(mActivity.getString(R.string.on) + "(0)");
                    }
                }
            } else {
                mListView.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mOn.setText(mActivity.getString(R.string.on) + "(0)");
                }
            }
        }
    }

    public void noDatas() {
        // The null checks make this a no-op when the page's view does not exist yet.
        if (mListView != null && mHint != null) {
            mListView.setVisibility(View.GONE);
            mHint.setVisibility(View.VISIBLE);
            if (isAdded() && mOn != null) {
                mOn.setText(mActivity.getString(R.string.on) + "(0)");
            }
        }

    }


}
