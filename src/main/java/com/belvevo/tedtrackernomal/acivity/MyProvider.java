/*
 * Shows the activity_my_service_provider layout as a fixed screen. Its only behavior is the back
 * button, which closes the screen. The other BaseActivity hooks are left empty.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

/***
 * 服务商Activity
 */
public class MyProvider extends BaseActivity {

  @InjectView(R.id.provider_back)
  ImageView mBack;

  @Override
  protected void loadXml() {
    setContentView(R.layout.activity_my_service_provider);
  }

  @Override
  protected void getIntentData(Bundle savedInstanceState) {

  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }

  @Override
  protected void setListener() {
    // mBack has to be injected before this runs, or the call fails on a null field.
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }
}
