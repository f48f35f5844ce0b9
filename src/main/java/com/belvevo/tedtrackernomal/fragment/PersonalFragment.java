/*
 * Drives the personal page. onResume shows the stored user name and fetches the head image, and
 * the click listeners open the other screens, two of them also closing the host activity. Logging
 * out goes through a confirm dialog to sendOrder, which posts to the logout URL and, on success,
 * clears the stored token and user and returns to login. Both network calls go through
 * MyApplication2's shared NoHttp queue with a Basic header built from the saved token. The Volley
 * queue held here is recreated in initData and stopped in onDestroy.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.acivity.CommandActivity;
import com.belvevo.tedtrackernomal.acivity.FAQActivity;
import com.belvevo.tedtrackernomal.acivity.FeedBackActivity;
import com.belvevo.tedtrackernomal.acivity.LoginActivity;
import com.belvevo.tedtrackernomal.acivity.MyProvider;
import com.belvevo.tedtrackernomal.acivity.PersonalActivity;
import com.belvevo.tedtrackernomal.acivity.SettingActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivity;
import com.belvevo.tedtrackernomal.acivity.TrackActivityG;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.myview.RoundImageView;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {

	private LinearLayout mProver;
	private LinearLayout mCommad;
	private LinearLayout mTrack;
	private LinearLayout mFeedBadck;
	private LinearLayout mSetting;
	private TextView mUser;
	private ImageView mHeader;
	/**
	 * Owned by this fragment. initData replaces it and onDestroy stops it and clears the
	 * reference.
	 */
	private RequestQueue mQueue;
	private LinearLayout mFAQ;

	/**
	 * Round avatar that replaces the plain header image once a head bitmap arrives.
	 */
	private RoundImageView mHeader2;


	@Override
	protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.personal_fragment ,null);
		findViews(v);
		return v;
	}


	@Override
	protected void initData() {
		// Stops any earlier queue before creating a new one, so repeated initData calls do not
		// leave extra queues running.
		if (mQueue != null) {
			mQueue.stop();
		}
		 mQueue = Volley.newRequestQueue(mActivity);
		setLisener();
	}


	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}


	private void findViews(View view) {
		mProver = (LinearLayout) view.findViewById(R.id.personal_provicer);
		mCommad = (LinearLayout) view.findViewById(R.id.personal_commad);
		mTrack = (LinearLayout) view.findViewById(R.id.personal_track);
		mFeedBadck = (LinearLayout) view.findViewById(R.id.personal_feedback);
		mSetting = (LinearLayout) view.findViewById(R.id.personal_setting);
		mUser = (TextView) view.findViewById(R.id.personal_number);
		mHeader = (ImageView) view.findViewById(R.id.personal_header);
		mFAQ = (LinearLayout) view.findViewById(R.id.persnal_FAQ);
		mHeader2 = (RoundImageView) view.findViewById(R.id.personal_header1);
	}


	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences user_share = mActivity.getSharedPreferences("token", Activity.MODE_PRIVATE);
		// Read on every resume, so a name saved elsewhere appears when the page comes back; a
		// missing name leaves the current text.
		String user = user_share.getString("user", null);
		if(user != null){
			mUser.setText(user);
		}
			// The image is requested again on every resume, so a changed avatar shows up without
			// recreating the fragment.
			String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_HEARD_IMAGE;
			noHttpLoadCacheImag(url);
	}


	private void setLisener() {
		mProver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, MyProvider.class));
			}
		});
		mCommad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, CommandActivity.class));
			}
		});
		mTrack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences2 = mActivity.getSharedPreferences("mapType", Activity.MODE_PRIVATE);
				Intent intent ;
				// A stored 1 opens TrackActivityG; any other value, including the -1 default when
				// nothing is stored, opens TrackActivity.
				if (sharedPreferences2.getInt("mapType", -1) == 1){
					intent = new Intent(mActivity, TrackActivityG.class );
				}else {
					intent = new Intent(mActivity, TrackActivity.class );
				}

				mActivity.startActivity(intent);
			}
		});
		mFeedBadck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, FeedBackActivity.class));
			}
		});
		mSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, SettingActivity.class));
				// The host activity is closed after launching settings, so back does not return to
				// this page.
				mActivity.finish();
			}
		});
		mHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,PersonalActivity.class));
			}
		});
		mHeader2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,PersonalActivity.class));
				// Unlike the plain header, the round avatar also finishes the host activity after
				// opening the profile screen.
				mActivity.finish();
			}
		});

		mFAQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,FAQActivity.class));
			}
		});
	}


	/**
	 * Confirms logout before anything is sent; cancel just dismisses the dialog.
	 */
	private void toastDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getString(R.string.hint));
		try {
			builder.setMessage(getString(R.string.put));
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.LOGINOUT;
				sendOrder(url);
			}
		});
		builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}


	/**
	 * Posts to the given URL with what 0 and maps the JSON "error" field to the outcome. 0 clears
	 * the login and goes to LoginActivity, 10001 shows a not-found toast and finishes, and any
	 * other value or a transport failure shows a send-failed toast.
	 */
	private void sendOrder(String url){
		Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		SharedPreferences mShared = mActivity.getSharedPreferences("token", Activity.MODE_PRIVATE);
		// Final so the success callback can clear the stored credentials.
		final SharedPreferences.Editor editor = mShared.edit();
		String hadToken = mShared.getString("token", null);
		if (hadToken != null) {
			// 以 token 作为用户名生成 Basic 认证头
			String mAuthorization = String.format("%s:%s", hadToken, "");
			String mBasic = "Basic " + Base64.encodeToString(mAuthorization.getBytes(), Base64.NO_WRAP);
			objRequest.setHeader("Authorization", mBasic);
		}

		MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {

			@Override
			public void onStart(int what) {

			}


			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				int error = response.get().optInt("error");
				if (error == 0) {
					if (isAdded()) {
						ToastUtils.shortToast(mActivity, getString(R.string.out_login));
					}
					// A null value removes the key, so later requests in this class send no
					// Authorization header.
					editor.putString("token", null);
					editor.putString("user", null);
					// commit writes synchronously, so the cleared values are stored before
					// LoginActivity starts.
					editor.commit();


					Intent intent = new Intent(mActivity, LoginActivity.class);
					// Tells the login screen that it was opened from the personal page.
					intent.putExtra("isPersonal", true);
					startActivity(intent);
					mActivity.finish();
				} else if (error == 10001) {
					// The toast and the finish both need an attached fragment; when it is
					// detached, nothing happens.
					if (isAdded()) {
						ToastUtils.shortToast(mActivity, getString(R.string.device_not_find));
						mActivity.finish();
					}
				} else {
					if (isAdded()) {
						ToastUtils.shortToast(mActivity, getString(R.string.send_order_faild));
					}
				}
			}


			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				if(isAdded()){
					ToastUtils.shortToast(mActivity, getString(R.string.send_order_faild));
				}

			}


			@Override
			public void onFinish(int what) {

			}
		});
	}


	/**
	 * Fetches the head image with what 5. When the network fails, the cached copy is returned
	 * instead, so an offline device can still show the last avatar. The token header is attached
	 * the same way as in sendOrder.
	 */
	public void noHttpLoadCacheImag(final String url) {
		// 创建图片请求对象，传入图片地址。
		Request<Bitmap> imageRequest = NoHttp.createImageRequest(url, RequestMethod.GET);
		// 网络请求失败时读取缓存
		imageRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
		SharedPreferences mShared = mActivity.getSharedPreferences("token", Activity.MODE_PRIVATE);
		String hadToken = mShared.getString("token", null);
		if (hadToken != null) {
			// 以 token 作为用户名生成 Basic 认证头
			String mAuthorization = String.format("%s:%s", hadToken, "");
			String mBasic = "Basic " + Base64.encodeToString(mAuthorization.getBytes(), Base64.NO_WRAP);
			imageRequest.setHeader("Authorization", mBasic);
		}


		MyApplication2.getmQueue().add(5, imageRequest, new SimpleResponseListener<Bitmap>() {

			/**
			 * 请求成功。
			 *
			 * @param what     what.
			 * @param response 结果。
			 */
			@Override
			public void onSucceed(int what, Response<Bitmap> response) {
				Log.i("personalActivity", "chenggong" + url);
				Bitmap heard = response.get();
				// A bitmap swaps in the round avatar; a null result leaves the plain header
				// visible.
				if (heard != null) {
					mHeader.setVisibility(View.GONE);
					mHeader2.setVisibility(View.VISIBLE);
					mHeader2.setImageBitmap(response.get());

				} else {
					mHeader2.setVisibility(View.GONE);
					mHeader.setVisibility(View.VISIBLE);
				}

			}
		});
	}


}
