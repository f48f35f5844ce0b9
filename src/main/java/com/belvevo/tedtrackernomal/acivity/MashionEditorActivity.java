/*
 * Shows and edits the details of one tracked device, chosen by the "imei" intent extra: its name,
 * driver, plate, phones, vehicle model and number, company, note and vehicle type. On start it
 * loads the current record through UrlOperate and fills the form, treating the literal text "null"
 * as empty. The type is kept as a server code in mType, shown as a label and picked from a bottom
 * PopupWindow whose rows map back to codes. On confirm it checks the name and driver widths,
 * requires a driver name and a type, then POSTs a JSON body with a Basic Authorization header
 * built from the stored token. The stored user "123" skips those checks.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ServiceErrorType;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;
import com.weigan.loopview.LoopView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MashionEditorActivity extends BaseActivity {
	@InjectView(R.id.mashion_editor_back)
	ImageView mBack;
	@InjectView(R.id.edit_name)
	EditText mName;
	// 驾驶员姓名
	@InjectView(R.id.edit_driver)
	EditText mDriver;
	// 车牌号码
	@InjectView(R.id.edit_car)
	EditText mCarID;
	//确认修改
	@InjectView(R.id.edit_ensure)
	Button mEnsure;
	// 车辆类型
	@InjectView(R.id.mashion_editor_type)
	LinearLayout mEditorType;
	@InjectView(R.id.mashion_editor_type_tv)
	TextView mEditorTypeTv;
	// IMEI
	@InjectView(R.id.mashion_editor_imei)
	TextView mEditorImei;

	@InjectView(R.id.edit_driver_phone_add)
	ImageView mDriverPhoneAdd;
	@InjectView(R.id.edit_driver_phone)
	TextView mDriverPhoneText;
	// 车辆型号
	@InjectView(R.id.edit_car_type)
	EditText mCarType;
	// 车辆识别码
	@InjectView(R.id.edit_car_imei)
	EditText mCarImei;
	@InjectView(R.id.edit_car_comp)
	EditText mComp;
	// note
	@InjectView(R.id.edit_car_note)
	EditText mNote;
	// driver_phone1
	@InjectView(R.id.edit_driver_phone1)
	EditText mDriverPhone1Editext;
	// driver_phone2
	@InjectView(R.id.edit_driver_phone2)
	EditText mDriverPhone2Editext;

	/**
	 * The update endpoint, built once in initData from the server address, MASHION_EDITOR and the
	 * IMEI; every save posts to it.
	 */
	private String url;
	/**
	 * The device IMEI from the intent. The delayed retry in mHandler reads it again, and the
	 * default device name is built from it.
	 */
	private String mImei;
	/**
	 * This Volley queue is handed to UrlOperate for loads. Saves use the shared NoHttp queue from
	 * MyApplication2 instead.
	 */
	private RequestQueue mQueue;
	/**
	 * Sent as phone1 and phone2. They start empty, are replaced by the loaded record and then
	 * follow their EditTexts through text watchers; the add-phone dialog also writes them.
	 */
	private String mDriverPhone1 = "";
	private String mDriverPhone2 = "";
	/**
	 * Bottom sheet holding the vehicle type picker. initWindow creates it from initView, and it is
	 * shown from the type row, the missing-type prompt and showHint.
	 */
	private PopupWindow mEditorWindow;
	// type 设备的类型
	private int mType = -1;
	/**
	 * Display text of numbers entered through the add-phone dialog, separated by a space. Its
	 * length decides whether the next entry becomes the first phone or the second.
	 */
	private StringBuffer mDriverPhone;
	// dialog
	private AlertDialog.Builder mBuilder;
	/**
	 * Loading dialog built by initDialog. It is shown at the start of each quarryInfo and
	 * dismissed in the success branch of the response.
	 */
	private AlertDialog mDialog;
	/**
	 * A message with what 0, posted by the load retry, runs quarryInfo again with mImei. Other
	 * values do nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					quarryInfo(mImei);
					break;
			}
		}
	};

	@Override
	protected void loadXml() {
		setContentView(R.layout.mashuon_editor);
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
		// Without an "imei" extra the screen backs out, because the update URL and every load are
		// keyed by it.
		mImei = getIntent().getStringExtra("imei");
		if (mImei == null) {
			onBackPressed();
		}
		if (mImei == null) {
			onBackPressed();
		}
	}

	@Override
	protected void initView() {
		// mEditorWindow is created here. The click handlers that show the type picker depend on it
		// existing.
		initWindow();
	}

	@Override
	protected void initData() {
		// url depends on mImei, which getIntentData has already read.
		url = TedTrackURL.SERVER_ADRESS + TedTrackURL.MASHION_EDITOR + mImei;
		mQueue = Volley.newRequestQueue(this);
		mDriverPhone = new StringBuffer();
		// The loading dialog is built before the first quarryInfo so it can be shown during that
		// load; quarryInfo skips showing it while mDialog is null.
		initDialog();
		if (mImei != null) {
			quarryInfo(mImei);
		} else {
			onBackPressed();
		}

	}

	@Override
	protected void setListener() {
		// back
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the update body from the form. A normal user must keep the name and the
				// driver within 20 width units, give a driver name and have a type chosen. The
				// user stored as "123" skips all three checks, and for that user an unset type is
				// sent as 0.
				JSONObject jsonObject = new JSONObject();
				try {
					// Width count: a char in 0x4e00–0x9fbb adds 2, any other char adds 1, and the
					// loop stops once the total passes 20. For example, five chars in that range
					// plus "A1" give 5×2+2 = 12, which passes.
					int mNameCount = 0;
					int temp1 = 0;
					String ss1 = mName.getText().toString().trim();
					char[] temp = ss1.toCharArray();
					for (int i = 0; i < temp.length; i++) {
						temp1++;
						if (temp[i] >= 0x4e00 && temp[i] <= 0x9fbb) {
							mNameCount += 2;
						} else {
							mNameCount++;
						}

						if (mNameCount > 20) {
							break;
						}
					}

					// 名称字数限制
					int mDriverCount = 0;
					int temp2 = 0;
					String ss2 = mDriver.getText().toString().trim();
					char[] temp3 = ss2.toCharArray();
					for (int i = 0; i < temp3.length; i++) {
						temp2++;
						if (temp3[i] >= 0x4e00 && temp3[i] <= 0x9fbb) {
							mDriverCount += 2;
						} else {
							mDriverCount++;
						}
						if (mDriverCount > 20) {
							break;
						}
					}

					// The user name saved in the "token" preferences picks the branch. A missing
					// entry reads as "" and takes the checked path.
					SharedPreferences sharedPre = getSharedPreferences("token", MODE_PRIVATE);
					String mUser = sharedPre.getString("user", "");
					Log.i("userName", mUser);
					if (!mUser.equals("123")) {
						// 如果字数限制超过20个字符则不能修改
						if (mNameCount > 20 || mDriverCount > 20) {
							showLongToast(getString(R.string.out_counts));
						} else {
							// An empty driver field blocks the save with a hint. Field values are
							// sent as typed, while the width counts above used trimmed text.
							if (mDriver.getText().toString() != null && mDriver.getText().toString().length() != 0) {
								jsonObject.put("device_name", mName.getText().toString());
								jsonObject.put("driver_name", mDriver.getText().toString());
								jsonObject.put("plate_number", mCarID.getText().toString());
								jsonObject.put("vehicle_model", mCarType.getText().toString());
								jsonObject.put("vehicleNumber", mCarImei.getText().toString());
								jsonObject.put("companyName", mComp.getText().toString());
								jsonObject.put("note", mNote.getText().toString());
								if (mDriverPhone1 != null) {
									jsonObject.put("phone1", mDriverPhone1);
								}
								if (mDriverPhone2 != null) {
									jsonObject.put("phone2", mDriverPhone2);
								}
								// With no type yet, nothing is sent. The prompt's OK button opens
								// the type picker, so the user chooses a type and presses confirm
								// again.
								if (mType != -1) {
									jsonObject.put("device_type", mType);
									sendOrder(url, jsonObject);
								} else {

									AlertDialog.Builder builder = new AlertDialog.Builder(MashionEditorActivity.this);
									builder.setCancelable(false);;
									builder.setTitle(getString(R.string.hint));
									builder.setMessage(getString(R.string.fit_car));
									builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											View parent = LayoutInflater.from(MashionEditorActivity.this).inflate(R.layout.mashuon_editor, null);
											mEditorWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
										}
									});
									builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});
									builder.create().show();
								}

							} else {
								showShortToast(getString(R.string.driver_hint2));
							}

						}
					} else {
						jsonObject.put("device_name", mName.getText().toString());
						jsonObject.put("driver_name", mDriver.getText().toString());
						jsonObject.put("plate_number", mCarID.getText().toString());
						jsonObject.put("vehicle_model", mCarType.getText().toString());
						jsonObject.put("vehicleNumber", mCarImei.getText().toString());
						jsonObject.put("companyName", mComp.getText().toString());
						jsonObject.put("note", mNote.getText().toString());
						if (mDriverPhone1 != null) {
							jsonObject.put("phone1", mDriverPhone1);
						}
						if (mDriverPhone2 != null) {
							jsonObject.put("phone2", mDriverPhone2);
						}
						// This path never stops on a missing type. -1 becomes 0 and stays in mType
						// for later saves.
						if (mType == -1) {
							mType = 0;
						}
						jsonObject.put("device_type", mType);
						sendOrder(url, jsonObject);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cuts the name while it is typed. When the width passes 20, temp1 is the number
				// of chars examined, so deleting from temp1-1 removes the char that crossed the
				// limit and everything after it. Example: eleven chars in 0x4e00–0x9fbb reach 22
				// on the eleventh, temp1 is 11, and chars from index 10 on are removed, leaving 20
				// units. The deletion runs this watcher again, which then finds 20 or fewer units
				// and does nothing.
				if (!TextUtils.isEmpty(mName.getText())) {
					int mNameCount = 0;
					int temp1 = 0;
					String ss1 = mName.getText().toString().trim();
					char[] temp = ss1.toCharArray();
					for (int i = 0; i < temp.length; i++) {
						temp1++;
						if (temp[i] >= 0x4e00 && temp[i] <= 0x9fbb) {
							mNameCount += 2;
						} else {
							mNameCount++;
						}

						if (mNameCount > 20) {
							break;
						}
					}

					if (mNameCount > 20) {
						s.delete(temp1 - 1, ss1.length());
						showLongToast(getString(R.string.out_counts));
					}
				}
			}
		});

		//车类型
		mEditorType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View parent = LayoutInflater.from(MashionEditorActivity.this).inflate(R.layout.mashuon_editor, null);
				mEditorWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});

		// Collects driver numbers through a dialog, and empty input changes nothing. While the
		// buffer holds at most one char, the entry is appended and stored in mDriverPhone1. After
		// that, the next entry is appended after a space, stored in mDriverPhone2, and the add
		// button is hidden.
		mDriverPhoneAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清空显示
				mDriverPhoneText.setText("");
				AlertDialog.Builder builder = new AlertDialog.Builder(MashionEditorActivity.this);
				View params = LayoutInflater.from(MashionEditorActivity.this).inflate(R.layout.driver_edit, null);
				builder.setTitle(getString(R.string.driver_title));
				final EditText editText = (EditText) params.findViewById(R.id.driver_edit);
				builder.setView(params);
				builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editText.getText().toString().length() > 0) {
							// The test is length > 1. So after a one-char first entry the buffer
							// length is 1, and the following entry is still appended and assigned
							// to phone1.
							if (mDriverPhone.length() > 1) {
								mDriverPhone.append(" ");
								mDriverPhone.append(editText.getText().toString());
								mDriverPhoneAdd.setVisibility(View.GONE);
								mDriverPhone2 = editText.getText().toString();
							}else{
								mDriverPhone.append(editText.getText().toString());
								mDriverPhone1 = editText.getText().toString();
							}
							mDriverPhoneText.setText(mDriverPhone.toString());
						}
					}
				});
				builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create().show();
			}
		});

		mDriverPhone1Editext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps mDriverPhone1 equal to its field, so a save sends what the field shows,
				// including text set when the record loads.
				mDriverPhone1 = s.toString();
			}
		});

		mDriverPhone2Editext.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same as above for the second phone, which a save sends as phone2.
				mDriverPhone2 = s.toString();
			}
		});

	}

	/**
	 * 发送更改设备信息的请求到服务器
	 *
	 * @param url local url for server
	 */
	private void sendOrder(String url, final JSONObject jsonObject) {
		// Posts jsonObject as the JSON body to url on the shared NoHttp queue with what 0. If the
		// "token" preferences hold a token, it is sent as HTTP Basic credentials: the token is the
		// user name and the password is empty, so the encoded text is the token followed by ":".
		// Without a token no Authorization header is added.
		Request<JSONObject> objRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
		objRequest.setDefineRequestBodyForJson(jsonObject);
		SharedPreferences preferences = getSharedPreferences("token", MODE_PRIVATE);
		String token = preferences.getString("token", null);
		String authorization = null;
		String auth = null;
		if (token != null) {
			authorization = String.format("%s:%s", token, "");

			auth = "Basic " + Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
			objRequest.setHeader("Authorization", auth);
		}
		MyApplication2.getmQueue().add(0, objRequest, new OnResponseListener<JSONObject>() {
			@Override
			public void onStart(int i) {

			}

			@Override
			public void onSucceed(int i, Response<JSONObject> response) {
				// The reply's "error" field decides the outcome. A missing field reads as 0 and
				// counts as success, which closes the screen. Other codes show the text that
				// ServiceErrorType returns for them.
				int mErrorType = response.get().optInt("error");
				if (mErrorType == 0) {
					Log.i("mashionDetail", jsonObject.toString());
					showShortToast(getString(R.string.send_order_success));
					onBackPressed();
				} else {
					showShortToast(ServiceErrorType.getErrorType(MashionEditorActivity.this, mErrorType));
				}
			}

			// A transport failure only shows the no-connection toast. The form keeps what was
			// entered, so confirm can be pressed again.
			@Override
			public void onFailed(int i, Response<JSONObject> response) {
				// 网络错误提醒
				ToastUtils.shortToast(MashionEditorActivity.this, getString(R.string.NoConnectionError));
			}

			@Override
			public void onFinish(int i) {

			}
		});
	}

	/**
	 * 网络请求最新的设备的地位信息
	 *
	 * @param imeis 设备式样码或者号码
	 */
	private void quarryInfo(String imeis) {
		// Shows the loading dialog, then loads the device record from GET_MASHION_POSITION1 plus
		// the IMEI through UrlOperate. The callback fills the form from the reply.
		if (mDialog != null) {
			mDialog.show();
		}
		String url = TedTrackURL.SERVER_ADRESS + TedTrackURL.GET_MASHION_POSITION1 + imeis;
		new UrlOperate(url, MashionEditorActivity.this, mQueue, new UrlOperate.getCallBack() {
			@Override
			public void getResponse(JSONObject jsonObject) {
				Log.i("mashionDetail", jsonObject.toString());
				if (jsonObject != null) {
					int mErrorType = jsonObject.optInt("error");
					if (mErrorType == 0) {
						//请求成功就关闭加载框

						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}

						String imei = jsonObject.optString("device_name");
						// deviceType defaults to -1 when absent; that leaves the type label
						// untouched and later brings up the type prompt on save. Codes outside 0–8
						// also leave the label as it was, but they are kept in mType and sent back
						// on save.
						int type = jsonObject.optInt("deviceType", -1);
						mType = type;
						String mType1 = null;
						if (type != -1) {
							// Each code shows the label that initWindow's confirm maps back to the
							// same code. For example, code 4 shows car_type1, which is picker row
							// 1.
							switch (type) {
								case 0:
									mType1 = getString(R.string.other);
									mEditorTypeTv.setText(mType1);
									break;
								case 1:
									mType1 = getString(R.string.car_type3);
									mEditorTypeTv.setText(mType1);
									break;
								case 2:
									mType1 = getString(R.string.car_type4);
									mEditorTypeTv.setText(mType1);
									break;
								case 3:
									mType1 = getString(R.string.car_type6);
									mEditorTypeTv.setText(mType1);
									break;
								case 4:
									mType1 = getString(R.string.car_type1);
									mEditorTypeTv.setText(mType1);
									break;
								case 5:
									mType1 = getString(R.string.car_type2);
									mEditorTypeTv.setText(mType1);
									break;
								case 6:
									mType1 = getString(R.string.car_type5);
									mEditorTypeTv.setText(mType1);
									break;
								case 7:
									mType1 = getString(R.string.car_type7);
									mEditorTypeTv.setText(mType1);
									break;
								case 8:
									mType1 = getString(R.string.motorcycle);
									mEditorTypeTv.setText(mType1);
									break;
							}
						}

						// A blank or literal "null" device name is replaced by "GT809-" plus the
						// last six IMEI characters. For 861234567890123 that gives GT809-890123.
						// This needs mImei to have at least six characters.
						if (imei.length() > 0 && !imei.equals("null")) {
							mName.setText(imei);
						} else {
							StringBuffer buffer = new StringBuffer(15);
							buffer.append("GT809").append("-");
							buffer.append(mImei.substring(mImei.length() - 6, mImei.length()));
							mName.setText(buffer);
						}
						mEditorImei.setText(jsonObject.optString("device_code"));
						String car = jsonObject.optString("driver_name");
						// When driver or plate is empty or "null", the field only gets its hint;
						// the later fields are instead set to "" in that case.
						if (!car.equals("null") && car.length() != 0) {
							mDriver.setText(car);
						} else {
							mDriver.setHint(getString(R.string.mashion_driver));
						}
						String id = jsonObject.optString("plate_number");
						if (!id.equals("null") && id.length() != 0) {
							mCarID.setText(id);
						} else {
							mCarID.setHint(getString(R.string.mashion_id));
						}

						//driver_phone1 驾驶员手机号码1
						String driverPhone1 = jsonObject.optString("phone1", "");
						String driverPhone2 = jsonObject.optString("phone2", "");
						Log.i("mashionDetail", driverPhone2);
						// Optional fields can arrive as the text "null", which is mapped to ""
						// before it is shown or stored.
						if (driverPhone1.equals("null")) {
							driverPhone1 = "";
						}
						if (driverPhone2.equals("null")) {
							driverPhone2 = "";
						}
						// Setting the EditTexts also fires their watchers once those are attached.
						// The direct assignments keep mDriverPhone1 and mDriverPhone2 in step
						// either way.
						mDriverPhone1Editext.setText(driverPhone1);
						mDriverPhone1 = driverPhone1;
						mDriverPhone2Editext.setText(driverPhone2);
						mDriverPhone2 = driverPhone2;

						//车辆型号
						String tpye = jsonObject.optString("vehicle_model", "");
						if (tpye.equals("null")) {
							tpye = "";
						}
						mCarType.setText(tpye);

						//车辆识别码
						String imis = jsonObject.optString("vehicleNumber", "");
						Log.i("vehicleNumber", "...." + imis);
						if (imis.equals("null")) {
							imis = "";
						}
						mCarImei.setText(imis);

						//公司名称
						String company = jsonObject.optString("companyName", "");
						if (company.equals("null")) {
							company = "";
						}
						mComp.setText(company);

						//备注
						String note = jsonObject.optString("note", "");
						if (note.equals("null")) {
							note = "";
						}
						mNote.setText(note);

					} else {
						// 401 clears the "firstIn" flag and opens the login screen. -2 retries
						// after 2 s through mHandler. Other codes besides 10001 and -1 are
						// ignored.
						if (mErrorType == 10001) {
							ToastUtils.shortToast(MashionEditorActivity.this, getString(R.string.found_error));

						} else if (mErrorType == 401) {
							//获取设置更改shareprefence的引用
							SharedPreferences firstin = getSharedPreferences("firstIn", MODE_PRIVATE);
							//提交变更
							SharedPreferences.Editor editor = firstin.edit();
							editor.putBoolean("firstIn", false);
							// commit writes synchronously, so the cleared flag is stored before
							// the login screen starts.
							editor.commit();
							startActivity(new Intent(MashionEditorActivity.this, LoginActivity.class));

						} else if (mErrorType == -2) {
							Message message = new Message();
							message.what = 0;
							mHandler.sendMessageDelayed(message, 2000);

						} else if (mErrorType == -1) {
							ToastUtils.LongToast(MashionEditorActivity.this, getString(R.string.net_error));
						}
					}
				}
			}
		});
	}

	private void initDialog() {
		// Builds the loading dialog around dialog_view, with its image turning at a constant rate
		// through a LinearInterpolator. Tapping outside does not close it.
		mBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_load);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		img.setAnimation(operatingAnim);
		mBuilder.setView(view);
		mDialog = mBuilder.create();
		mDialog.setCanceledOnTouchOutside(false);
	}

	private void initWindow() {
		// Builds the type picker: a full-width popup that does not take focus, holding a
		// non-looping LoopView with nine labels. The row order differs from the server codes, so
		// confirm translates the selected row.
		View view = LayoutInflater.from(this).inflate(R.layout.type_window, null);
		mEditorWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画
		mEditorWindow.setAnimationStyle(R.style.PopAnim);
		mEditorWindow.setFocusable(false);
		// 设置是否允许在外点击使其消失，设置false则在背后还可点击别的地方
		mEditorWindow.setOutsideTouchable(false);
		final LoopView loopView = (LoopView) view.findViewById(R.id.type_loopview);
		final TextView cancle = (TextView) view.findViewById(R.id.type_cancel);
		final TextView ensure = (TextView) view.findViewById(R.id.type_ensure);
		final List<String> items = new ArrayList<>();
		items.add(getString(R.string.car_type3));
		items.add(getString(R.string.car_type1));
		items.add(getString(R.string.car_type2));

		items.add(getString(R.string.car_type4));
		items.add(getString(R.string.car_type5));
		items.add(getString(R.string.car_type6));
		items.add(getString(R.string.car_type7));
		items.add(getString(R.string.motorcycle));
		items.add(getString(R.string.other));

		// 设置原始数据
		loopView.setItems(items);
		loopView.setNotLoop();
		// 设置字体大小
		loopView.setTextSize(20);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditorWindow.dismiss();
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row to code: 0→1, 1→4, 2→5, 3→2, 4→6, 5→3, 6→7, 7→8, 8→0. For example, the
				// motorcycle row (7) sets mType to 8, which quarryInfo shows as motorcycle. The
				// choice only lives in mType until a save sends it.
				mEditorTypeTv.setText(items.get(loopView.getSelectedItem()));
				mEditorWindow.dismiss();
				int mTempType = loopView.getSelectedItem();
				switch (mTempType) {
					case 0:
						mType = 1;
						break;
					case 1:
						mType = 4;
						break;
					case 2:
						mType = 5;
						break;
					case 3:
						mType = 2;
						break;
					case 4:
						mType = 6;
						break;
					case 5:
						mType = 3;
						break;
					case 6:
						mType = 7;
						break;
					case 7:
						mType = 8;
						break;
					case 8:
						mType = 0;
						break;
				}
			}
		});
	}

	/**
	 * Prompts with the type_warm message. OK opens the type picker at the bottom, and cancel only
	 * closes the dialog.
	 */
	private void showHint() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MashionEditorActivity.this);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(getString(R.string.hint));
		builder.setMessage(getString(R.string.type_warm));
		builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				View parent = LayoutInflater.from(MashionEditorActivity.this).inflate(R.layout.mashuon_editor, null);
				mEditorWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
		});
		builder.setNegativeButton(getString(R.string.pickerview_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

}
