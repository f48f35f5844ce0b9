/*
 * Two-pane command screen for one device. onCreate reads the intent extras and places an
 * OrderLeftFragment in lay1. It places an OrderRinghtFragment with type -1 in lay2, then queries
 * the device's information. When the left fragment calls getData(type, all), the right pane is
 * replaced with a new fragment carrying that type. The device query goes through UrlOperate on a
 * Volley queue, and the handler reacts to the reply's "error" code.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.fragment.OrderLeftFragment;
import com.belvevo.tedtrackernomal.fragment.OrderRinghtFragment;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import org.json.JSONObject;

public class OrderActivity extends FragmentActivity implements OrderLeftFragment.CallBack {
  private ImageView mBack;
  private TextView mImei;
  private TextView mNameTv;
  private FragmentManager mFragmentManager;
  private String mImeiNumber;
  /**
   * Forwarded to both fragments through their argument bundles.
   */
  protected String mProduct;
  protected String mNmae;
  /**
   * Created in initData and handed to UrlOperate for the device query.
   */
  private RequestQueue mQueue;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PgyCrashManager.register(this);
    setContentView(R.layout.order_activity);
    // Must come before getIntentData, because getIntentData writes the imei into the mImei text
    // view.
    findViews();
    getIntentData();
    if (mImeiNumber == null) {
      return;
    }
    initData();
    setListener();
  }

  private void findViews() {
    mBack = (ImageView) findViewById(R.id.order_back);
    mImei = (TextView) findViewById(R.id.order_imei);
    mNameTv = (TextView) findViewById(R.id.order_name);

  }

  protected void getIntentData() {
    Intent intent = getIntent();
    mImeiNumber = intent.getStringExtra("imei");
    mProduct = intent.getStringExtra("product");
    mNmae = intent.getStringExtra("name");
    if (mImeiNumber != null) {
      mImei.setText(mImeiNumber);
    } else {
      // onCreate stops after this and skips initData and setListener while mImeiNumber is null.
      onBackPressed();
    }
  }

  protected void initView() {

  }

  protected void initData() {
    mFragmentManager = this.getSupportFragmentManager();
    OrderLeftFragment leftFragment = new OrderLeftFragment();
    //给碎片传值
    Bundle leftBundle = new Bundle();
    leftBundle.putString("product", mProduct);
    leftBundle.putString("imei", mImeiNumber);
    leftFragment.setArguments(leftBundle);
    //跳转碎片
    FragmentTransaction leftTransaction = mFragmentManager.beginTransaction();
    // The left pane is added once. The right pane is always swapped with replace, so only one
    // right fragment is attached at a time.
    leftTransaction.add(R.id.lay1, leftFragment);
    leftTransaction.commit();

    OrderRinghtFragment right = new OrderRinghtFragment();
    Bundle bundle = new Bundle();

    // The queue must exist before quarryInfo at the end of this method uses it.
    mQueue = Volley.newRequestQueue(this);

    // The initial right fragment gets type -1 and no "all" value, unlike the fragments built in
    // getData.
    bundle.putInt("type", -1);
    bundle.putString("product", mProduct);
    bundle.putString("imei", mImeiNumber);
    right.setArguments(bundle);
    FragmentTransaction rightTransaction = mFragmentManager.beginTransaction();
    //放入碎片到右布局上 替换之前的碎片
    rightTransaction.replace(R.id.lay2, right);
    //提交数据
    rightTransaction.commit();
    quarryInfo(mImeiNumber);
  }

  protected void setListener() {
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

  }

//跳转 左边点击跳转

  @Override
  public void getData(int type, int all) {
    //新建右边的碎片
    OrderRinghtFragment right = new OrderRinghtFragment();

    //给右边的碎片传值
    Bundle bundle = new Bundle();
    // Each selection builds a new fragment rather than reusing the old one. This relies on
    // mFragmentManager, which is set in initData, so the method must not be called before
    // initData.
    bundle.putInt("type", type);
    bundle.putString("imei", mImeiNumber);
    bundle.putString("product", mProduct);
    bundle.putInt("all", all);
    Log.i("orderAll", all + ":orderActivity");
    right.setArguments(bundle);

    //跳转到右边的碎片中
    FragmentTransaction transaction = mFragmentManager.beginTransaction();
    //替换之前加载过的碎片显示在右布局
    transaction.replace(R.id.lay2, right);
    transaction.commit();


  }

  //查询设备信息
  private void quarryInfo(final String mashionName) {
    // The imei is appended directly after GET_MASHION_POSITION1, with no separator added here.
    String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + mashionName;
    UrlOperate urlOperate = new UrlOperate(url, OrderActivity.this, mQueue, new UrlOperate.getCallBack() {
      @Override
      public void getResponse(JSONObject response) {
        Log.i("mashionEditeor", response.toString());
        if (response != null) {
          // optInt yields 0 when "error" is absent, so a reply without it takes the success
          // branch.
          int error = response.optInt("error");
          if (error == 0) {
            String name = response.optString("device_name");
            if (name.length() > 0 && !name.equals("null")) {
            }

          } else {
            if (error == 10001) {
              ToastUtils.shortToast(OrderActivity.this, getString(R.string.found_error));
            }
            // 401 resets the "firstIn" flag to false and opens LoginActivity. This activity is
            // left open beneath it.
            if (error == 401) {
              //未登陆
              SharedPreferences firstIn = getSharedPreferences("firstIn", MODE_PRIVATE);
              SharedPreferences.Editor edit = firstIn.edit();
              edit.putBoolean("firstIn", false);
              edit.commit();
              //跳转登陆页面
              startActivity(new Intent(OrderActivity.this, LoginActivity.class));

            }
            if (error == -2) {
              Message message = new Message();
              message.what = 0;

            }
            // -1 shows a long network-error toast. Codes not handled in this chain produce no
            // feedback.
            if (error == -1) {
              ToastUtils.LongToast(OrderActivity.this, getString(R.string.net_error));
            }

          }
        }


      }
    });

  }

}
