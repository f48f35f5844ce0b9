/*
 * Menu screen for one device, identified by the "imei" intent extra. Every row except back and
 * unbind starts another screen and passes that imei on. The follow, route and find rows pick
 * between two screen variants based on a stored map type. The unbind row asks for confirmation in
 * a dialog, then POSTs an unbind request and closes the menu if the server reports success. The
 * intent extras and map type are read into fields by the BaseActivity hooks, and the click
 * listeners read those fields later.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 更多的菜单页面
 */

public class MoreActivity extends BaseActivity {
    @InjectView(R.id.more_back)
    ImageView mBack;
    @InjectView(R.id.more_record)//回放
    LinearLayout mRecord;
    @InjectView(R.id.more_follow)//跟踪
    LinearLayout mFollow;
    @InjectView(R.id.more_route)//导航
    LinearLayout mRoute;
    @InjectView(R.id.more_order)//指令
    LinearLayout mOrder;
    @InjectView(R.id.more_track)//轨迹
    LinearLayout mTrack;
    @InjectView(R.id.more_find)//查找
    LinearLayout mFind;
    @InjectView(R.id.more_detail)//详情
    LinearLayout mDetail;
    @InjectView(R.id.more_warm)//报警
    LinearLayout mWarm;
    @InjectView(R.id.more_unBind)//解绑
    LinearLayout mUnBind;
    @InjectView(R.id.more_trip)//行程
    LinearLayout mTrip;
    @InjectView(R.id.more_editor)
    LinearLayout mEditor;//修改
    /**
     * Device id taken from the "imei" extra. It is forwarded to every started screen and is
     * embedded in the unbind URL.
     */
    private String mImei;
    /**
     * Product code taken from the "product" extra. It decides whether the playback row is shown
     * and is forwarded to OrderActivity.
     */
    private String mProduct;
    /**
     * Only the value 1 selects the G variants of the follow, route and find screens. initData
     * overwrites this field with the stored value.
     */
    private int mMapType = 0;//地图类型

    @Override
    protected void loadXml() {
        setContentView(R.layout.more_activity);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");
        mProduct = intent.getStringExtra("product");
        // With no imei the screen is closed through onBackPressed. This method still runs to the
        // end, and mImei stays null.
        if (mImei == null) {
            onBackPressed();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {//获取当前地图模式
        SharedPreferences preferences = getSharedPreferences("mapType", MODE_PRIVATE);
        // Returns -1 when no map type has been saved, and -1 selects the non-G screens just as 0
        // does.
        mMapType = preferences.getInt("mapType", -1);
        // A product of exactly "GT_809" hides the playback row; any other product shows it. The
        // comparison is made on mProduct, so this expects the product extra to be present.
        if (mProduct.equals("GT_809")) {
            mRecord.setVisibility(View.GONE);
        } else {
            mRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, RecodActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//回放
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (mMapType == 1) {
                    intent = new Intent(MoreActivity.this, FollowMashionActivityG.class);
                } else {
                    intent = new Intent(MoreActivity.this, FollowMashionActivity.class);
                }
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });// 实时跟踪
        mRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                if (mMapType == 1) {
                    intent = new Intent(MoreActivity.this, RoutActivityG.class);
                } else {
                    intent = new Intent(MoreActivity.this, RoutActivity.class);
                }
                // Looks up the device's display name in the app-wide device list. A device matches
                // when its device_code converted to a string equals mImei, so a code of 123
                // matches the imei "123". If several entries match, the last one's name is used.
                // If none match, or the list is null, no "name" extra is sent.
                List<MashionInfo> list = MyApplication2.mMashions;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {

                        if (mImei.equals("" + list.get(i).getDevice_code())) {
                            intent.putExtra("name", list.get(i).getDevice_name());

                        }

                    }
                }
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//路线
        mOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OrderActivity reads "imei", "product" and "name"; only the first two are set
                // here, so it receives null for the name.
                Intent intent = new Intent(MoreActivity.this, OrderActivity.class);
                intent.putExtra("imei", mImei);
                intent.putExtra("product", mProduct);
                startActivity(intent);
            }
        });//指令
        mTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, TrackActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//轨迹
        mFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (mMapType == 1) {
                    intent = new Intent(MoreActivity.this, FindActivityG.class);
                } else {
                    intent = new Intent(MoreActivity.this, FindActivity.class);
                }
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//查找
        mDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, MashionDetail.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//详情
        mWarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, WarmAcivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//报警
        mUnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
                builder.setTitle(getString(R.string.hint));
                // If loading the message string throws, the exception is only printed, and the
                // dialog shows with its title and buttons.
                try {
                    builder.setMessage(getString(R.string.unbind2));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the URL as SERVER_ADRESS + GET_BIND_MASHION + "/" + imei +
                        // "/unbind". For an imei of "123" the URL ends in "/123/unbind".
                        String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_BIND_MASHION + "/" + mImei + "/unbind";
                        sendOrder(url);
                    }
                });
                // The cancel handler does nothing, and the dialog is dismissed by the button's
                // default behavior.
                builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });//解除绑定
        mTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, TripActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//行程
        mEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreActivity.this, MashionEditorActivity.class);
                intent.putExtra("imei", mImei);
                startActivity(intent);
            }
        });//修改
    }

    /**
     * Posts to url as a JSON request on the app's shared NoHttp queue with what = 0, then reacts
     * to the "error" code in the reply. The only caller is the unbind confirmation.
     */
    private void sendOrder(final String url) {

        Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        SharedPreferences preferences = getSharedPreferences("token", MODE_PRIVATE);
        // Without a stored token the request is sent with no Authorization header.
        String hadToken = preferences.getString("token", null);

        if (hadToken != null) {
            // Basic auth uses the token as the user name and an empty password. For example, the
            // token "abc" becomes "abc:", which is sent as "Basic YWJjOg==". NO_WRAP keeps the
            // encoded value free of line breaks, so it stays a valid header value.
            String creds = String.format("%s:%s", hadToken, "");
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            objRequest.setHeader("Authorization", auth);
        }
        MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // optInt returns 0 when "error" is missing, so a reply without that field is
                // treated as a successful unbind.
                int error = response.get().optInt("error");
                Log.i("unBind", url + response.toString());
                if (error == 0) {
                    showShortToast(getString(R.string.unBind_sucess));
                    // After a successful unbind the menu is closed.
                    onBackPressed();
                } else if (error == 10001) {
                    ToastUtils.shortToast(MoreActivity.this, getString(R.string.device_not_find));
                } else {
                    ToastUtils.shortToast(MoreActivity.this, getString(R.string.send_order_faild));
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Transport-level failures show the same message as a non-zero error code.
                ToastUtils.shortToast(MoreActivity.this, getString(R.string.send_order_faild));
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }


}
