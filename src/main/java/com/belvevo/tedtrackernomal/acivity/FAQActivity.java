/*
 * Shows an FAQ menu of four tappable rows. Tapping a row hides all the rows and shows a WebView
 * loaded with a bundled HTML page for that row. The isFirst flag records which of the two states
 * is on screen: every row listener sets it false, and onBackPressed reads it to choose between
 * closing the activity and returning to the menu. The header back arrow calls onBackPressed, so it
 * behaves exactly like the system back key.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

public class FAQActivity extends BaseActivity {

    @InjectView(R.id.faq_back)
    ImageView mBack;
    @InjectView(R.id.faq_item1)
    LinearLayout mItem1;
    @InjectView(R.id.faq_item2)
    LinearLayout mItem2;
    @InjectView(R.id.faq_item3)
    LinearLayout mItem3;
    @InjectView(R.id.faq_item4)
    LinearLayout mItem4;
    @InjectView(R.id.faq_details)
    WebView mDetails;

    /**
     * True while the menu rows are visible, false while a detail page is shown.
     */
    private boolean isFirst = true;


    @Override
    protected void loadXml() {
        setContentView(R.layout.faq_activity);

    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Only rows two to four are forced visible here; row one keeps whatever visibility the
        // layout gives it.
        mItem2.setVisibility(View.VISIBLE);
        mItem3.setVisibility(View.VISIBLE);
        mItem4.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four row listeners take the same steps and differ only in the asset they
                // load: hide every row, show the WebView, then clear isFirst so that back returns
                // to the menu.
                mItem1.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
                mItem3.setVisibility(View.GONE);
                mItem4.setVisibility(View.GONE);
                mDetails.setVisibility(View.VISIBLE);
                mDetails.loadUrl("file:///android_asset/GT200.html");
                isFirst = false;
            }
        });

        mItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem1.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
                mItem3.setVisibility(View.GONE);
                mItem4.setVisibility(View.GONE);
                mDetails.setVisibility(View.VISIBLE);
                mDetails.loadUrl("file:///android_asset/gt809设备书名书.html");
                isFirst = false;
            }
        });

        mItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem1.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
                mItem3.setVisibility(View.GONE);
                mItem4.setVisibility(View.GONE);
                mDetails.setVisibility(View.VISIBLE);
                mDetails.loadUrl("file:///android_asset/APP操作说明.html");
                isFirst = false;
            }
        });

        mItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem1.setVisibility(View.GONE);
                mItem2.setVisibility(View.GONE);
                mItem3.setVisibility(View.GONE);
                mItem4.setVisibility(View.GONE);
                mDetails.setVisibility(View.VISIBLE);
                mDetails.loadUrl("file:///android_asset/gt801设备书名书.html");
                isFirst = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the menu is showing, back closes the screen. While a detail page is showing, back
        // undoes what a row listener did and sets isFirst again, so the next back press closes the
        // activity.
        if (isFirst) {
            FAQActivity.this.finish();
        } else {
            mItem1.setVisibility(View.VISIBLE);
            mItem2.setVisibility(View.VISIBLE);
            mItem3.setVisibility(View.VISIBLE);
            mItem4.setVisibility(View.VISIBLE);
            mDetails.setVisibility(View.GONE);
            isFirst = true;
        }

    }
}
