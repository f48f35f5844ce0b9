/*
 * Lists every device that ListFragment passes in, and writes the count into a total label found
 * through the activity's view hierarchy. getDatas builds a new adapter on each call and scrolls
 * back to the first visible row saved when scrolling last stopped. An empty or null list, or a
 * call to noDatas, hides the list and shows the empty hint with a count of 0.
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

public class MashionTypeFragment1 extends BaseFragment {
    private ListView mListView;
    private ListInfoAdapter mAdapter;
    private List<MashionInfo> mDatas;
    private TextView mTotal;
    private TextView mHint;
    /**
     * Saved only when scrolling stops, and reapplied after each refresh so a new adapter does not
     * jump the list back to the top.
     */
    private int mPosition = 0;

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.mashion_type_frag1, null);
        findViews(view);
        return view;
    }


    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        // Only the idle scroll state is used, to record the position.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findViews(View view) {
        mListView = (ListView) view.findViewById(R.id.total_lv);
        // Found in the activity's view hierarchy rather than this page's view, so it labels a view
        // outside this list.
        mTotal = (TextView) mActivity.findViewById(R.id.list_total);
        mHint = (TextView) view.findViewById(R.id.total_none);
    }

    public void getDatas(List<MashionInfo> mashionInfos) {
        // Data that arrives before the view exists is dropped, and the next refresh fills the
        // list.
        if (mListView != null) {
            if (mashionInfos != null && mashionInfos.size() > 0) {
                mDatas = new ArrayList<>();
                // The caller's list is kept by reference, not copied.
                mDatas = mashionInfos;
                mListView.setVisibility(View.VISIBLE);
                mAdapter = new ListInfoAdapter(mashionInfos, mActivity);
                mListView.setAdapter(mAdapter);
                mListView.setSelection(mPosition);
                if (isAdded()) {
                    // Example: five items make the label the total string followed by "(5)".
                    mTotal.setText(mActivity.getString(R.string.total) + "(" + mashionInfos.size() + ")");
                }
                mHint.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mHint.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    mTotal.setText(mActivity.getString(R.string.total) + "(0)");
                }
            }
        }

    }

    public void noDatas() {
        // The null checks let the parent call this before this page's view exists.
        if (mListView != null && mHint != null) {
            mListView.setVisibility(View.GONE);
            mHint.setVisibility(View.VISIBLE);
            if (isAdded() && mTotal != null) {
                mTotal.setText(mActivity.getString(R.string.total) + "(0)");
            }
        }
    }
}
