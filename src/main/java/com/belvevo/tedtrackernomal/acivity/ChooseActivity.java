/*
 * Lets the user pick a device from a list fetched through TaskUtils, tick up to four alarm types,
 * and POST those choices as JSON to a URL built from the picked device code. initData sets up the
 * TaskUtils callback and the loading dialog, then starts the first fetch. The callback shows a
 * single-choice device dialog, schedules a retry through mHandler when the result is -2, or leaves
 * the screen when the list is empty. The checkbox listeners keep mChooseCount equal to the number
 * of ticked boxes, and that count drives both button labels. mDialog is shared by the fetch and
 * the send, and is set to null on back press and destroy.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.TaskUtils;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

public class ChooseActivity extends BaseActivity {
	@InjectView(R.id.choose_back)
	ImageView mBack;
	@InjectView(R.id.choose_sos)
	CheckBox mSOS;
	@InjectView(R.id.choose_shake)
	CheckBox mShaek;
	@InjectView(R.id.choose_low)
	CheckBox mLow;
	@InjectView(R.id.choose_route)
	CheckBox mRoute;
	@InjectView(R.id.choose_all)
	Button mChooseAll;
	@InjectView(R.id.choose_ensure)
	Button mEnsure;
	/**
	 * Number of ticked boxes among the four checkboxes, kept between 0 and 4 by the listeners; 4
	 * means every box is ticked.
	 */
	private int mChooseCount = 0;
	/**
	 * Loading dialog shown during a fetch or a send; every use checks for null because
	 * onBackPressed and onDestroy clear it.
	 */
	private AlertDialog mDialog;
	private AlertDialog.Builder mBuilder;
	private TaskUtils mTaskUtils;
	/**
	 * Device code picked in the device dialog, inserted into the send URL; it stays null until an
	 * item is clicked or OK is pressed.
	 */
	private String mImei;
	/**
	 * A message with what 0 re-runs the fetch; the TaskUtils callback posts it with a 2000 ms
	 * delay, and onDestroy removes any pending one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					getMashions();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void loadXml() {
		setContentView(R.layout.choose_activity);
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		mEnsure.setText(getString(R.string.button_ok) + "(" + mChooseCount + ")");
	}

	@Override
	protected void initData() {
		mTaskUtils = new TaskUtils(this, new TaskUtils.CallBack() {
			@Override
			public void callback(final List<MashionInfo> mashionInfos, int result) {
				// Three cases: a non-empty list opens the picker, a null list retries only when
				// result is -2, and an empty list shows an error toast and leaves.
				if (mashionInfos != null && mashionInfos.size() > 0) {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(ChooseActivity.this);
					builder.setTitle(getString(R.string.choose_mashion));
					builder.setCancelable(false);
					builder.create().setCanceledOnTouchOutside(false);
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onBackPressed();
						}
					});
					// Labels are the device codes as text in list order, so the dialog's which
					// index also indexes mashionInfos.
					String[] arrColor = new String[mashionInfos.size()];
					for (int i = 0; i < mashionInfos.size(); i++) {
						arrColor[i] = "" + mashionInfos.get(i).getDevice_code();
					}
					//0表示默认第一个选中
					builder.setSingleChoiceItems(arrColor, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mImei = "" + mashionInfos.get(which).getDevice_code();
						}
					});
					// The positive slot carries the cancel label and leaves the screen; the OK
					// label is on the negative slot below.
					builder.setPositiveButton(getString(R.string.pickerview_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									onBackPressed();
								}
							});

					builder.setNegativeButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Row 0 is pre-checked, but a pre-check fires no click, so pressing OK
							// without touching the list would leave mImei null; this falls back to
							// the first device.
							if (mImei == null) {
								mImei = "" + mashionInfos.get(0).getDevice_code();
							}
						}
					});
					// Shows the picker only while mBack and all its ancestors are visible and
					// attached to a window.
					if (mBack.isShown()) {
						builder.show();
					}
				} else if (mashionInfos == null) {
					// Any other result with a null list does nothing; repeated -2 results keep
					// retrying every 2 s.
					if (result == -2) {
						Message message = new Message();
						message.what = 0;
						mHandler.sendMessageDelayed(message, 2000);
					}
				} else if (mashionInfos.size() == 0) {
					ToastUtils.shortToast(ChooseActivity.this, getString(R.string.found_error));
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					onBackPressed();
				}
			}
		});
		initDialog();
		getMashions();
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mSOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The four checkbox listeners are identical. With three boxes ticked, ticking a
				// fourth raises the count to 4, the OK button reads OK(4), and the select-all
				// button switches to its cancel label.
				if (isChecked) {
					mChooseCount++;
				} else {
					mChooseCount--;
				}
				mEnsure.setText(getString(R.string.button_ok) + "(" + mChooseCount + ")");
				if (mChooseCount == 4) {
					mChooseAll.setText(getString(R.string.cancel_choose));
				} else {
					mChooseAll.setText(getString(R.string.all_choose));
				}
			}
		});
		mShaek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChooseCount++;
				} else {
					mChooseCount--;
				}
				mEnsure.setText(getString(R.string.button_ok) + "(" + mChooseCount + ")");
				if (mChooseCount == 4) {
					mChooseAll.setText(getString(R.string.cancel_choose));
				} else {
					mChooseAll.setText(getString(R.string.all_choose));
				}
			}
		});
		mLow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					mChooseCount++;
				} else {
					mChooseCount--;
				}
				mEnsure.setText(getString(R.string.button_ok) + "(" + mChooseCount + ")");
				if (mChooseCount == 4) {
					mChooseAll.setText(getString(R.string.cancel_choose));
				} else {
					mChooseAll.setText(getString(R.string.all_choose));
				}
			}
		});
		mRoute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChooseCount++;
				} else {
					mChooseCount--;
				}
				mEnsure.setText(getString(R.string.button_ok) + "(" + mChooseCount + ")");
				if (mChooseCount == 4) {
					mChooseAll.setText(getString(R.string.cancel_choose));
				} else {
					mChooseAll.setText(getString(R.string.all_choose));
				}
			}
		});
		mChooseAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Below 4 it ticks all boxes, otherwise it unticks them. setChecked notifies only
				// boxes whose state changes, so with 2 ticked the count goes 2 to 4, and with all
				// 4 ticked it drops to 0.
				if (mChooseCount < 4) {
					mChooseAll.setText(getString(R.string.cancel_choose));
					mSOS.setChecked(true);
					mShaek.setChecked(true);
					mLow.setChecked(true);
					mRoute.setChecked(true);
				} else {
					mChooseAll.setText(getString(R.string.all_choose));
					mSOS.setChecked(false);
					mShaek.setChecked(false);
					mLow.setChecked(false);
					mRoute.setChecked(false);
				}
			}
		});
		mEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// One boolean per checkbox; the SOS box maps to alarm_remove, and the route
					// box maps to alarm_out_of_fence.
					JSONObject jsonObject = new JSONObject();
					if (mSOS.isChecked()) {
						jsonObject.put("alarm_remove", true);
					} else {
						jsonObject.put("alarm_remove", false);
					}
					if (mShaek.isChecked()) {
						jsonObject.put("alarm_shake", true);
					} else {
						jsonObject.put("alarm_shake", false);
					}
					if (mLow.isChecked()) {
						jsonObject.put("alarm_low_batt", true);
					} else {
						jsonObject.put("alarm_low_batt", false);
					}
					if (mRoute.isChecked()) {
						jsonObject.put("alarm_out_of_fence", true);
					} else {
						jsonObject.put("alarm_out_of_fence", false);
					}
					// The picked device code is placed as text between the bind path and the
					// send-order path.
					sendOrder(TedTrackURL.SERVER_ADRESS + TedTrackURL.BIND_MASHION + mImei + TedTrackURL
							.SEND_ORDER, jsonObject);
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending retry so getMashions is not called after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mDialog = null;
	}

	/**
	 * Shows the loading dialog, POSTs the JSON body, and adds an Authorization header when a token
	 * is stored; the listener dismisses the dialog on success or failure.
	 */
	private void sendOrder(String url, JSONObject jsonObject) {
		if (mDialog != null) {
			mDialog.show();
		}
		Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		objRequest.setDefineRequestBodyForJson(jsonObject);
		// The token comes from the private "token" preferences file; without it the request goes
		// out with no Authorization header.
		String hadToken = this.getSharedPreferences("token", 0).getString("token", null);
		if (hadToken != null) {
			// The token is used as the Basic user name with an empty password, for example token
			// abc gives "abc:" and the header "Basic YWJjOg=="; NO_WRAP keeps the encoded value on
			// one line.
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

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// optInt returns 0 when the key is absent, so a reply without an error field
				// counts as success.
				int error = response.get().optInt("error");
				// 0 shows success and goes back, 10001 shows device-not-found and finishes, and
				// any other code shows the failure toast and stays on screen.
				if (error == 0) {
					ToastUtils.shortToast(ChooseActivity.this, getString(R.string.send_order_success));
					onBackPressed();
				} else if (error == 10001) {
					ToastUtils.shortToast(ChooseActivity.this, getString(R.string.device_not_find));
					finish();
				} else {
					ToastUtils.shortToast(ChooseActivity.this, getString(R.string.send_order_faild));
				}

			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtils.shortToast(ChooseActivity.this, getString(R.string.send_order_faild));
			}

			@Override
			public void onFinish(int what) {

			}
		});
	}

	/**
	 * The result arrives later through the callback set in initData, not as a return value here.
	 */
	private void getMashions() {
		if (mDialog != null) {
			mDialog.show();
		}
		mTaskUtils.getMashions();
	}

	/**
	 * Builds the loading dialog but does not show it; the linear interpolator makes dialog_anim
	 * run at a constant speed.
	 */
	private void initDialog() {
		mBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.dialog_load);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageView.setAnimation(operatingAnim);
		mBuilder.setView(view);
		mDialog = mBuilder.create();
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Clears mDialog after the default back handling so callbacks that arrive late skip the
	 * dialog.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mDialog = null;
	}
}
