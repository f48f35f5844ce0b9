/*
 * Shows one push notification. getIntentData copies the notification title and alert text out of
 * the launching intent's JPush extras. initView writes them into the title bar and text view, and
 * a title-bar click with code 1 closes the screen. Views are bound in loadXml, so they must exist
 * before initView uses them.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.myview.MyTitleBar;

/**
 * 推送消息详情页面
 */

public class PushDetails extends BaseActivity {
  @InjectView(R.id.push_details_title)
  MyTitleBar mTitle;
  private String mIntentTitle;
  @InjectView(R.id.push_details_context)
  TextView mContext;
  private String mIntentContext;

  @Override
  protected void loadXml() {
    setContentView(R.layout.push_details);
    // Must follow setContentView, because the injector looks the views up in the layout inflated
    // just before.
    ButterKnife.inject(this);
  }

  @Override
  protected void getIntentData(Bundle savedInstanceState) {
    Intent intent = getIntent();
    // Expects the launching intent to carry extras. A missing key leaves that string null.
    Bundle bundle = intent.getExtras();
    mIntentTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
    mIntentContext = bundle.getString("cn.jpush.android.ALERT");
  }

  @Override
  protected void initView() {
    mTitle.setTitlle(mIntentTitle);
    mContext.setText(mIntentContext);
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setListener() {
    mTitle.setOnTitleSearchListner(new MyTitleBar.onTitleSearchListner() {
      @Override
      public void onClick(int text) {
        // Only code 1 from the title bar is handled as back. Any other code is ignored.
        if (text == 1) {
          PushDetails.this.onBackPressed();
        }
      }
    });
  }
}
