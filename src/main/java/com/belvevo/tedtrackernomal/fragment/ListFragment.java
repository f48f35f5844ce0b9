/*
 * Shows the device list screen: a header with the stored user name and an add button, two search
 * fields, and four tabs paired with four ViewPager pages. Queries go through TaskUtils, whose
 * callback stores the full result in mDatas and pushes it to every child page, narrowed by the
 * last search text. Typing in either search field filters mDatas the same way without a new query.
 * A query runs at the end of initData, on each resume and each time the fragment is shown again.
 * Tab clicks and page swipes both call selectOne to selectFour, so the tab styling follows the
 * current page.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.AddMahsionActivity;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.utils.TaskUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment {

    /**
     * Tab labels are the first four children of list_type, and child i belongs to ViewPager page
     * i.
     */
    private TextView textView1, textView2, textView3, textView4;

    /**
     * Holds the pages in tab order; the order filled in initData must match the casts in
     * instantiateItem.
     */
    private List<BaseFragment> mFragments;
    private ImageView mAdd, mDestroy;
    /**
     * Message 0 re-runs the query. It is only posted by the callback, 2000 ms after a result of
     * -2, so that result is retried every 2 s for as long as it repeats, until the fragment is
     * destroyed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    querryInfo();

                    break;
            }
        }

    };
    /**
     * Holds the last full query result, and both search listeners filter only this list. initData
     * sets it to an empty list, and a successful callback with a null list also leaves it empty.
     */
    private List<MashionInfo> mDatas;
    /**
     * Receive every data push; instantiateItem replaces them with the instances the pager actually
     * attached.
     */
    private MashionTypeFragment1 mChild1;
    private MashionTypeFragment2 mChild2;
    private MashionTypeFragment3 mChild3;
    private MashionTypeFragment4 mChild4;
    private SearchView mSearch;
    private EditText mSearch2;
    /**
     * Last text from either search field; both fields write it, so whichever was edited last wins.
     * It is null until the first edit, which the callback treats like empty text.
     */
    private String mSearchText;
    /**
     * Created in initData; querryInfo dereferences it, so no query may run before initData.
     */
    private TaskUtils mTaskUtils;
    private TextView mName;
    private String mMashionName;
    private LinearLayout mMashionType;
    private ViewPager mViewPager;
    private String mId;

    private boolean isBack = false;//界面暂停后不再去设置数据。

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        // initData and setLisner use the view fields that findViews sets here.
        View view = View.inflate(mActivity, R.layout.list_fragment_lay, null);
        findViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the query below so that its callback may update the pages again.
        isBack = false;
        if (isAdded()) {
            // Preferences are read only while attached, because they come through mActivity.
            SharedPreferences song = mActivity.getSharedPreferences("bind_number", Context.MODE_PRIVATE);
            mMashionName = song.getString("bind_number", null);
            SharedPreferences song1 = mActivity.getSharedPreferences("token", Context.MODE_PRIVATE);
            mId = song1.getString("user", null);
            // With no stored user the header keeps whatever text it already shows.
            if (mId != null)
                mName.setText(mId);

        }
        querryInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again after it was hidden refreshes the list.
        if (!hidden) {
            querryInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While this is true, callbacks still replace mDatas but no longer push data to the
        // children; the next onResume runs a fresh query.
        isBack = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending retry message so no query starts after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<>();
        mDatas = new ArrayList<>();
        // The four children become pages 0 to 3 in the order they are added below.
        mChild1 = new MashionTypeFragment1();
        mChild2 = new MashionTypeFragment2();
        mChild3 = new MashionTypeFragment3();
        mChild4 = new MashionTypeFragment4();
        mFragments.add(mChild1);
        mFragments.add(mChild2);
        mFragments.add(mChild3);
        mFragments.add(mChild4);
        // The SearchView's inner text field is looked up by its platform id so the typed text can
        // be coloured white.
        int id = mSearch.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearch.findViewById(id);
        textView.setTextColor(mActivity.getResources().getColor(R.color.white));
        SpannableString spanText = new SpannableString(getString(R.string.add_hint));
        // The hint is sized 20 dip (true selects dip units) and drawn in opaque white.
        spanText.setSpan(new AbsoluteSizeSpan(20, true), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mSearch.setQueryHint(spanText);
        setLisner();
        // The adapter is set only after mFragments is filled, because getCount reads its size.
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
        // With four pages the farthest page is 3 away, so a limit of 4 keeps every page's view
        // alive and all four children can take getDatas at any time.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping restyles the tabs the same way a tab click does; other positions are
                // ignored.
                switch (position) {
                    case 0:
                        selectOne();

                        break;
                    case 1:
                        selectTwo();
                        break;
                    case 2:
                        selectThree();
                        break;
                    case 3:
                        selectFour();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Result 0 delivers data, -2 schedules a retry after 2000 ms, -1 shows a network error
        // toast, and any other value is ignored.
        mTaskUtils = new TaskUtils(mActivity, new TaskUtils.CallBack() {
            @Override
            public void callback(List<MashionInfo> mashionInfos, int result) {
                if (result == 0) {
                    // A null list becomes an empty list so the search listeners can iterate mDatas
                    // safely.
                    mDatas = mashionInfos != null ? mashionInfos : new ArrayList<MashionInfo>();

                    if (mashionInfos != null && mashionInfos.size() > 0) {
                        if (!isBack) {
                            // A non-empty search text is applied again so a refresh does not undo
                            // the filter. Example: with text "12", an item whose device code is
                            // 1234 is kept and one with code 5678 is dropped unless its driver or
                            // device name contains "12"; prefixing "" turns the code into a string
                            // before matching.
                            if (mSearchText != null) {
                                if (mSearchText.length() > 0) {
                                    List<MashionInfo> temp = new ArrayList<>();
                                    for (int i = 0; i < mDatas.size(); i++) {
                                        if (("" + mDatas.get(i).getDevice_code()).contains(mSearchText) || mDatas.get(i).getDriver_name().contains(mSearchText) || mDatas.get(i).getDevice_name().contains(mSearchText)) {
                                            temp.add(mDatas.get(i));
                                        }
                                    }
                                    mChild1.getDatas(temp);
                                    mChild2.getDatas(temp);
                                    mChild3.getDatas(temp);
                                    mChild4.getDatas(temp);
                                } else {
                                    mChild1.getDatas(mashionInfos);
                                    mChild2.getDatas(mashionInfos);
                                    mChild3.getDatas(mashionInfos);
                                    mChild4.getDatas(mashionInfos);
                                }
                            } else {
                                mChild1.getDatas(mashionInfos);
                                mChild2.getDatas(mashionInfos);
                                mChild3.getDatas(mashionInfos);
                                mChild4.getDatas(mashionInfos);
                            }
                        }
                    } else {
                        // An empty result switches every page to its empty state.
                        if (!isBack) {
                            mChild1.noDatas();
                            mChild2.noDatas();
                            mChild3.noDatas();
                            mChild4.noDatas();
                        }
                    }
                } else if (result == -2) {
                    // Message 0 makes mHandler call querryInfo; the isAdded check keeps a detached
                    // fragment from scheduling retries.
                    if (isAdded())
                        mHandler.sendEmptyMessageDelayed(0, 2000);
                } else if (result == -1) {
                    // getString needs the fragment to be attached, so the toast is skipped
                    // otherwise.
                    if (isAdded())
                        ToastUtils.shortToast(mActivity, getString(R.string.net_error));
                }
            }
        });
        querryInfo();
    }

    private void findViews(View view) {
        mAdd = (ImageView) view.findViewById(R.id.list_frg_add);
        mName = (TextView) view.findViewById(R.id.list_frg_name);
        mMashionType = (LinearLayout) view.findViewById(R.id.list_type);
        mViewPager = (ViewPager) view.findViewById(R.id.list_vp);
        // These casts assume list_type's first four children are TextViews.
        textView1 = (TextView) mMashionType.getChildAt(0);
        textView2 = (TextView) mMashionType.getChildAt(1);
        textView3 = (TextView) mMashionType.getChildAt(2);
        textView4 = (TextView) mMashionType.getChildAt(3);
        mSearch = (SearchView) view.findViewById(R.id.list_search);
        mSearch2 = (EditText) view.findViewById(R.id.lsit_ed);
        mDestroy = (ImageView) view.findViewById(R.id.warm_cancel);
    }

    private void setLisner() {
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from AddMahsionActivity, onResume queries again, so the
                // list is refreshed.
                mActivity.startActivity(new Intent(mActivity, AddMahsionActivity.class));
            }
        });
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is also styled directly, because onPageSelected does not fire when this
                // page is already current.
                mViewPager.setCurrentItem(0);
                selectOne();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                selectTwo();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
                selectThree();
            }
        });
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
                selectFour();
            }
        });
        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false lets the SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The text is stored before filtering so the next query callback applies the same
                // filter.
                mSearchText = newText;
                List<MashionInfo> temp = new ArrayList<>();
                // Filters mDatas without any new query; if mDatas is empty every page gets an
                // empty list and shows its empty state.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (("" + mDatas.get(i).getDevice_code()).contains(newText) || mDatas.get(i).getDriver_name().contains(newText) || (mDatas.get(i).getDevice_name()).contains(newText)) {
                        temp.add(mDatas.get(i));
                    }
                }
                mChild1.getDatas(temp);
                mChild2.getDatas(temp);
                mChild3.getDatas(temp);
                mChild4.getDatas(temp);
                return false;
            }
        });
        mSearch2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same matching rule as the SearchView, and writes the same mSearchText.
                mSearchText = s.toString();
                List<MashionInfo> temp = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    if (("" + mDatas.get(i).getDevice_code()).contains(s.toString()) || mDatas.get(i).getDriver_name().contains(s.toString()) || (mDatas.get(i).getDevice_name()).contains(s.toString())) {
                        temp.add(mDatas.get(i));
                    }
                }
                mChild1.getDatas(temp);
                mChild2.getDatas(temp);
                mChild3.getDatas(temp);
                mChild4.getDatas(temp);
            }


        });
        mSearch.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing brings back the name and add button that opening the search hid;
                // returning false lets the SearchView clear and collapse as usual.
                mName.setVisibility(View.VISIBLE);
                mAdd.setVisibility(View.VISIBLE);
                return false;
            }
        });
        mSearch.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName.setVisibility(View.GONE);
                mAdd.setVisibility(View.GONE);
            }
        });
        mDestroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged with "", which matches every item and
                // brings back the full list.
                mSearch2.setText("");
            }
        });
    }

    /**
     * Each select method gives its tab white text and a highlight drawable and gives the other
     * three tabs the pickerview_timebtn_nor colour. Unselected, tab 4 always uses list_btns5, tabs
     * 2 and 3 use list_btns3, and tab 1 uses list_btns4. The isAdded check skips resource lookups
     * while detached.
     */
    private void selectOne() {
        if (isAdded()) {
            textView1.setTextColor(mActivity.getResources().getColor(R.color.white));
            textView1.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns));
            textView2.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView2.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView3.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView3.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView4.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView4.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns5));
        }
    }

    /**
     * Tabs 2 and 3 both use list_btns6 when selected, while tab 1 uses list_btns and tab 4 uses
     * list_btns2.
     */
    private void selectTwo() {
        if (isAdded()) {
            textView2.setTextColor(mActivity.getResources().getColor(R.color.white));
            textView2.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns6));
            textView1.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView1.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns4));
            textView3.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView3.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView4.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView4.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns5));
        }
    }

    private void selectThree() {
        if (isAdded()) {
            textView3.setTextColor(mActivity.getResources().getColor(R.color.white));
            textView3.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns6));
            textView1.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView1.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns4));
            textView2.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView2.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView4.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView4.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns5));
        }
    }

    private void selectFour() {
        if (isAdded()) {
            textView4.setTextColor(mActivity.getResources().getColor(R.color.white));
            textView4.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns2));
            textView2.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView2.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView3.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView3.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns3));
            textView1.setTextColor(mActivity.getResources().getColor(R.color.pickerview_timebtn_nor));
            textView1.setBackground(mActivity.getResources().getDrawable(R.drawable.list_btns4));
        }
    }

    private void querryInfo() {
        // Results come back through the callback set in initData, never as a return value.
        mTaskUtils.getMashions();
    }

    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager holds no fragment for this position yet.
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, for example after
            // recreation, instead of calling getItem. Storing it keeps mFragments and mChild1 to
            // mChild4 pointing at the instances on screen, so data pushes reach them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, (BaseFragment) fragment);
            switch (position) {
                case 0:
                    mChild1 = (MashionTypeFragment1) fragment;
                    break;
                case 1:
                    mChild2 = (MashionTypeFragment2) fragment;
                    break;
                case 2:
                    mChild3 = (MashionTypeFragment3) fragment;
                    break;
                case 3:
                    mChild4 = (MashionTypeFragment4) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 if called before initData has built the list.
            return mFragments == null ? 0 : mFragments.size();
        }
    }
}
