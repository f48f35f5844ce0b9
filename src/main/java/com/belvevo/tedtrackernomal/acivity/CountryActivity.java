/*
 * Shows a list of countries with their dialling codes and sends the tapped one to the screen that
 * opened it. initData splits each entry of a string array into a name array and a code array of
 * the same length, and both the adapter and the click handler index those two arrays by list
 * position. The screen to return to is picked from the activityType extra, and this screen
 * finishes after starting it.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

/**
 * 选择国家. Lists R.array.country_codes ("name|+code" items). A tap sends countryName and
 * countryNumber ("+86") to the screen named by activityType: 1 LoginActivity, 2 ResginActivity,
 * 3 FarstActivity. Those are singleTask, so they read the choice in onNewIntent.
 */
public class CountryActivity extends BaseActivity {

    private ImageView mBack;
    private ListView mListView;
    private String[] mNames;
    private String[] mNumbers;
    /**
     * Which screen receives the choice; 0 when the extra is missing.
     */
    private int mActivityType;

    @Override
    protected void loadXml() {
        setContentView(R.layout.country_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        mActivityType = getIntent().getIntExtra("activityType", 0);
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.country_back);
        mListView = (ListView) findViewById(R.id.country_lv);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCountry(position);
            }
        });
    }

    @Override
    protected void initData() {
        String[] items = getResources().getStringArray(R.array.country_codes);
        mNames = new String[items.length];
        mNumbers = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // The last '|' divides the entry, so "China|+86" gives split 5, the name "China" and
            // the number "+86". Every entry must contain a '|'.
            int split = items[i].lastIndexOf('|');
            mNames[i] = items[i].substring(0, split);
            mNumbers[i] = items[i].substring(split + 1);
        }
        // The adapter is set only after both arrays are filled, since getCount and getView read
        // them.
        mListView.setAdapter(new CountryAdapter());
    }

    private void chooseCountry(int position) {
        Class<?> target;
        // Any value other than 1 or 2, including the missing-extra 0, leads to FarstActivity.
        switch (mActivityType) {
            case 1:
                target = LoginActivity.class;
                break;
            case 2:
                target = ResginActivity.class;
                break;
            default:
                target = FarstActivity.class;
                break;
        }
        Intent intent = new Intent(CountryActivity.this, target);
        intent.putExtra("countryName", mNames[position]);
        intent.putExtra("countryNumber", mNumbers[position]);
        startActivity(intent);
        // Finishing removes this screen, so going back from the target does not return to the
        // list.
        finish();
    }

    private class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mNames.length;
        }

        @Override
        public Object getItem(int position) {
            return mNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when offered; both text views are looked up and set on every call,
            // so a reused row never keeps old text.
            if (convertView == null) {
                convertView = LayoutInflater.from(CountryActivity.this).inflate(R.layout.country_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.country_item_name)).setText(mNames[position]);
            ((TextView) convertView.findViewById(R.id.country_item_number)).setText(mNumbers[position]);
            return convertView;
        }
    }
}
