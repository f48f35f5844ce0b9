/*
 * Shows a searchable list of MashionInfo objects passed in the listobj extra. When a row is
 * tapped, it hands that object to HomeFragment's shared instance through setMapLatlng and closes.
 * mDatas keeps the full list and mNowDatas the shown one; each keystroke rebuilds mNowDatas and
 * the adapter, so tap positions always index the shown list.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.MashionList2Adapter;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class MashionListActivity2 extends BaseActivity {
    @InjectView(R.id.mashion_list2_lv)
    ListView mListView;
    @InjectView(R.id.mashion_list2_ed)
    EditText mSearch;
    @InjectView(R.id.mashion_list2_cnacel)
    TextView mCacncel;
    private MashionList2Adapter mAdapter;
    private List<MashionInfo> mDatas = new ArrayList<>();
    private List<MashionInfo> mNowDatas;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_mashion);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // The extra may be absent, which replaces the empty initial list with null.
        mDatas = (ArrayList<MashionInfo>) getIntent().getSerializableExtra("listobj");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mNowDatas = new ArrayList<>();
        // With no data an empty list is shown; otherwise mNowDatas is the same list object as
        // mDatas, not a copy.
        if (mDatas != null) {
            mNowDatas = mDatas;
        }
        mAdapter = new MashionList2Adapter(mNowDatas, MashionListActivity2.this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While mDatas is null, typing changes nothing. Otherwise a row matches when the
                // text occurs in its device code, driver name or device name; for example, 07
                // keeps device code 1207. An empty query keeps every row.
                if (mDatas != null) {
                    // Filter by device code, driver name or device name
                    mNowDatas = new ArrayList<>();
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (("" + mDatas.get(i).getDevice_code()).contains(s.toString())
                                || mDatas.get(i).getDriver_name().contains(s.toString())
                                || mDatas.get(i).getDevice_name().contains(s.toString())) {
                            mNowDatas.add(mDatas.get(i));
                        }
                    }
                    mAdapter = new MashionList2Adapter(mNowDatas, MashionListActivity2.this);
                    mListView.setAdapter(mAdapter);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNowDatas, which is replaced together with the adapter, so the
                // tapped row and the object passed on always agree.
                HomeFragment homeFragment = HomeFragment.getInstance();
                homeFragment.setMapLatlng(mNowDatas.get(position));
                onBackPressed();
            }
        });

        mCacncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
