/*
 * Shows where a tracked device is relative to the phone on a Baidu map and plans a driving route
 * to it. initData asks the server for the device position keyed by the imei extra,
 * reverse-geocodes that point into the place label and, when the phone's own position is known,
 * fills the distance label and starts a driving search; the location listener registered in
 * onStart can start that search instead, and hasQuerry stops a second start. The route callback
 * draws the first route, closes the wait dialog and sets searchSuccess, which the navigation
 * button needs before it opens the navigator screen with both coordinate pairs. GPS state is
 * watched through a settings observer tied to start and stop, and GPS being off sends the user to
 * the location settings.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.url.TedTrackURL;
import com.belvevo.tedtrackernomal.utils.BaiduMapUtils;
import com.belvevo.tedtrackernomal.utils.DrivingRouteOverlay;
import com.belvevo.tedtrackernomal.utils.LocationService;
import com.belvevo.tedtrackernomal.utils.MyApplication2;
import com.belvevo.tedtrackernomal.utils.ToastUtils;
import com.belvevo.tedtrackernomal.utils.UrlOperate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * onJumpToNavigator and onRoutePlanFailed are left empty; route results arrive through
 * mRouteListener instead.
 */
public class FindActivity extends BaseActivity implements
		BaiduNaviManager.RoutePlanListener {

	@InjectView(R.id.find_map)
	MapView mMap;

	@InjectView(R.id.find_back)
	ImageView mBack;

	@InjectView(R.id.find_chage)
	ImageView mChange;

	@InjectView(R.id.find_traffic)
	RadioButton mTraffic;

	@InjectView(R.id.find_location)
	ImageView mSelfPosition;

	@InjectView(R.id.find_place)
	TextView mMashionPlace;

	@InjectView(R.id.find_distance)
	TextView mDistance;

	@InjectView(R.id.find_navigation)
	Button mNavigation;

	// 表示地图模式,初始模式
	private boolean isMode = true;

	/**
	 * True means the next tap on mTraffic turns the traffic layer on; the click handler flips it
	 * after each tap.
	 */
	private boolean isTraffic = true;

	/**
	 * Wraps mMap for map type, centering and coordinate shifting; it is built in initData before
	 * quarryInfo, whose callback shifts the server coordinates with it.
	 */
	private BaiduMapUtils mBaidUtils;

	// 保存当前的定义点
	private LatLng mSelfLocation;
	// 设备的IMEI
	private String mMashionName;
	// 定义等待提升
	private AlertDialog.Builder mBuilder;
	/**
	 * Wait dialog shown while the position query and route search run; onBackPressed sets it to
	 * null when the page is left, after which quarryInfo no longer shows it.
	 */
	private AlertDialog mDialog;

	/**
	 * While true the navigation button does nothing; onBackPressed sets it false when it closes
	 * the map-app popup.
	 */
	private boolean isHow = false;

	// 定位管理器,管理定位的一些操作
	private LocationManager mLocationManager;
	// popuwindow定义
	private PopupWindow mPopuWindow;

	/**
	 * Lets only the first usable fix from mListener compute distance and route; once set false it
	 * stays false for the rest of the activity's life.
	 */
	private boolean isFirstLocation = true;

	private List<String> mMapApps;
	/**
	 * Reverse geocoder whose result fills mMashionPlace; destroyed in onDestroy.
	 */
	private GeoCoder mSearch;
	// 发送请求,需要queue
	private RequestQueue mQueue;
	/**
	 * Device position from the server after mBaidUtils.shiftLatng; null until the first successful
	 * reply, and the distance, route search, navigation button and AutoNavi and Google launches
	 * read it.
	 */
	private LatLng mMashionLocation;
	/**
	 * Keeps mListener from starting a second route search. quarryInfo sets it when it calls
	 * queeryDrive.
	 */
	private boolean hasQuerry = false;
	/**
	 * Set by the route callback once a driving route was found; the navigation button stays inert
	 * until then.
	 */
	private boolean searchSuccess = false;

	@Override
	protected void loadXml() {
		setContentView(R.layout.find_activity);
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {
		// The device id is required: without it the activity leaves at once, and quarryInfo's own
		// null check also skips the server call.
		mMashionName = getIntent().getStringExtra("imei");
		if (mMashionName == null) {
			onBackPressed();
		}
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		
		// 启动定位的管理器
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// 判断GPS是否正常启动
		boolean enabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 返回开启GPS导航设置界面
		if (!enabled) {
			// Opens the system location settings; onActivityResult leaves this page if GPS is
			// still off on return.
			openGPS();
		}

		// 定义路线规划的搜索
		mBaiduRouteSearch = RoutePlanSearch.newInstance();
		// The listener must be in place before quarryInfo can trigger queeryDrive, which reuses
		// this search object.
		mBaiduRouteSearch.setOnGetRoutePlanResultListener(mRouteListener);
		mBaidUtils = new BaiduMapUtils(mMap, this);
		mBaidUtils.setControlCenter();
		mQueue = Volley.newRequestQueue(FindActivity.this);
		// 反向定位
		mSearch = GeoCoder.newInstance();
		// Set before the first reverseGeoCode request, which is issued from the quarryInfo
		// callback.
		mSearch.setOnGetGeoCodeResultListener(listener);
		// 创建dialog
		initDialog();
		// 查询线上数据
		quarryInfo();
		// 注册变化监听
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, mGpsMonitor);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		mChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断显示模式
				if (!isMode) {
					// isMode true means START_MAP is shown; each tap switches map type, icon and
					// flag together.
					mBaidUtils.setMapType(BaiduMapUtils.START_MAP);
					mChange.setImageResource(R.mipmap.ic_xs_w);
					isMode = true;
				} else {
					mBaidUtils.setMapType(BaiduMapUtils.NORMAL_MAP);
					mChange.setImageResource(R.mipmap.ic_xs_y);
					isMode = false;
				}
			}
		});

		mTraffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isTraffic) {
					mBaidUtils.setMapType(BaiduMapUtils.TRAFFIC_TRUE);
					isTraffic = false;
				} else {
					mBaidUtils.setMapType(BaiduMapUtils.TRAFFIC_FALSE);
					isTraffic = true;
				}
			}
		});

		mSelfPosition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断之前是否进行了定位
				mSelfLocation = MyApplication2.mSelfLocation;
				// The app-wide position may still be null before any fix, in which case the tap is
				// ignored.
				if (mSelfLocation != null) {
					mBaidUtils.setCentre(mSelfLocation, 20);
				}
			}
		});
		mNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!isHow) {
					// 判断是否进行了路线规划
					if (searchSuccess) {
						// searchSuccess is only set after a route search, which needed both
						// points; they are passed as four separate double extras.
						Intent intent = new Intent(FindActivity.this,
								BaiduNativeAcitivity.class);
						intent.putExtra("mInfoLatlng_la",
								mMashionLocation.latitude);
						intent.putExtra("mInfoLatlng_lo",
								mMashionLocation.longitude);
						intent.putExtra("mLation_la", mSelfLocation.latitude);
						intent.putExtra("mLation_lo", mSelfLocation.longitude);
						startActivity(intent);
					}

				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// 获取应用中的定位服务
		locationService = ((MyApplication2) getApplication()).mLocationService;
		// 注册广播监听者
		locationService.registerListener(mListener);
		// 根据来源选择定位配置
		int type = getIntent().getIntExtra("from", 0);
		// The "from" extra picks the location option: 0, also the default when the extra is
		// missing, uses the default client option, 1 uses getOption, and any other value keeps
		// whatever option the service already has.
		if (type == 0) {
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}

		// Updates go to mListener, which unregisters itself after its first callback, so each
		// start handles one callback.
		locationService.start();// 定位SDK
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs these lifecycle calls forwarded from the activity, here and in onResume
		// and onDestroy.
		mMap.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMap.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers the GPS observer removed in onStop so monitoring resumes when the page
		// comes back.
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, mGpsMonitor);
	}

	@Override
	protected void onStop() {
		// The observer is registered in initData and again in onRestart after each stop.
		super.onStop();
		// 取消GPS状态监听
		getContentResolver().unregisterContentObserver(mGpsMonitor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMap.onDestroy();
		// Drops a pending retry message so quarryInfo does not run after the page is gone.
		mHandler.removeMessages(0);
		// 释放路径搜索
		mBaiduRouteSearch.destroy();
		// 释放地理编码搜索
		mSearch.destroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		// The platform calls this two-argument overload only for activities declared persistable;
		// the one-argument overload below covers all others.
		mMap.onSaveInstanceState(outState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMap.onSaveInstanceState(outState);
	}

	// 本机定位结果监听
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		// Null results and location type 167 are ignored, but the listener still unregisters at
		// the end, so a failed first callback ends updates for this start.
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 定位失败时不处理
			if (location == null || location.getLocType() == 167) {

			} else {
				mSelfLocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (isFirstLocation) {
					isFirstLocation = false;
					
					// When the server reply is still pending this branch is skipped, and since
					// isFirstLocation is already false it is not retried; the quarryInfo callback
					// then computes the distance from the app-wide position instead.
					if (mMashionLocation != null) {
						// DistanceUtil returns metres, so dividing by 1000 gives kilometres;
						// "##0.00" keeps two decimals and a leading zero, e.g. 15678 m gives
						// 15.678 and shows "15.68", and 500 m shows "0.50".
						double misters = DistanceUtil.getDistance(mSelfLocation,
								mMashionLocation)/1000;
						java.text.DecimalFormat fnum = new DecimalFormat(
								"##0.00");
						mDistance.setText(FindActivity.this
								.getString(R.string.distance1)
								+ fnum.format(misters)
								+ FindActivity.this
										.getString(R.string.distance2));
						if(!hasQuerry){
							queeryDrive();
							hasQuerry = true;
						}
					}
				}
			}
			// 取消注册广播
			locationService.unregisterListener(mListener);
		}

	};

	/**
	 * 查询设备位置
	 */
	private void quarryInfo() {
		// 开启等待Dialog
		if (mMashionName != null) {
			// Shown on every call including the two-second retries; the route result or an error
			// reply other than the retry case dismisses it.
			if (mDialog != null) {
				mDialog.show();
			}
			String url = TedTrackURL.SERVER_ADRESS
					+ TedTrackURL.GET_MASHION_POSITION1 + mMashionName;
			new UrlOperate(url, this, mQueue,
					new UrlOperate.getCallBack() {

						@Override
						public void getResponse(JSONObject response) {
							Log.i("locationResult", response.toString());
							if (response != null) {
								// optInt gives 0 when "error" is absent, so a reply without that
								// key is handled as success.
								int error = response.optInt("error");
								if (error == 0) {
									int signal = response.optInt("signal");
									int battery = response.optInt("battery");
									int locate_way = response
											.optInt("locate_way");
									String longitude = response
											.optString("longitude");
									String latitude = response
											.optString("latitude");
									long last_locate = response
											.optLong("last_locate");
									long last_seen = response
											.optLong("last_seen");
									// Latitude and longitude arrive as strings and are parsed
									// here; the shifted point is what gets stored and used for
									// distance, routing and reverse geocoding.
									double longituded = Double
											.parseDouble(longitude);
									double latituded = Double
											.parseDouble(latitude);
									int speed = response.optInt("speed");
									LatLng latl = new LatLng(latituded,
											longituded);
									latl = mBaidUtils.shiftLatng(latl);
									mMashionLocation = latl;
									// Asynchronous; listener later writes the address into
									// mMashionPlace, which toBidu and toGaode send as the
									// destination name.
									mSearch.reverseGeoCode(new ReverseGeoCodeOption()
											.location(latl).newVersion(1));

									// Overwrites mSelfLocation with the application-wide position;
									// when that is null nothing is computed here and only
									// mListener's first fix can start the route.
									mSelfLocation = MyApplication2.mSelfLocation;
									if (mSelfLocation != null) {
										Log.i("locationResult",
												mSelfLocation.toString());
										Log.i("locationResult", "计算距离");
										double misters = DistanceUtil
												.getDistance(mSelfLocation,
														mMashionLocation)/1000;
										java.text.DecimalFormat fnum = new DecimalFormat(
												"##0.00");
										mDistance.setText(FindActivity.this
												.getString(R.string.distance1)
												+ fnum.format(misters)
												+ FindActivity.this
														.getString(R.string.distance2));
										queeryDrive();
										hasQuerry = true;
									}

								} else {
									// The retry case keeps the dialog up across the delayed
									// re-query; every other error closes it.
									if (error != -2 && mDialog != null
											&& mDialog.isShowing()) {
										mDialog.dismiss();
									}
									// 未找到设备
									if (error == 10001) {
										ToastUtils.shortToast(
												FindActivity.this,
												getString(R.string.found_error));
										// 登录过时
									} else if (error == 401) {
										// Clears the "firstIn" flag before opening LoginActivity;
										// this page is not finished and stays on the stack.
										SharedPreferences sp = getSharedPreferences(
												"firstIn", MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										edit.putBoolean("firstIn", false);
										edit.commit();
										startActivity(new Intent(
												FindActivity.this,
										LoginActivity.class));
										// 两秒后重新查询
									} else if (error == -2) {
										// Message 0 goes to mHandler, which calls quarryInfo again
										// after 2000 ms; this repeats for as long as the server
										// keeps answering with this code.
										Message msg = new Message();
										msg.what = 0;
										mHandler.sendMessageDelayed(msg, 2000);
									} else if (error == -1) {
										showShortToast(getString(R.string.try_again));
									} else {
										showShortToast(getString(R.string.net_error));
									}
								}
							}
						}
					});
		}
	}

	private RoutePlanSearch mBaiduRouteSearch;

	/**
	 * 发送规划请求
	 */
	private void queeryDrive() {
		Log.i("baiduRriving", "开始");
		// Both points must be non-null; each caller reaches here only after checking mSelfLocation
		// and setting mMashionLocation, and the result arrives in
		// mRouteListener.onGetDrivingRouteResult.
		PlanNode stNode = PlanNode.withLocation(mSelfLocation);
		PlanNode enNode = PlanNode.withLocation(mMashionLocation);
		mBaiduRouteSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(stNode).to(enNode));
	}

	/**
	 * 延时重新查询位置
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0 is handled, the delayed retry posted by quarryInfo.
			switch (msg.what) {
			case 0:
				quarryInfo();
				break;
			}
		}

	};

	/**
	 * 百度路径规划监听
	 */
	OnGetRoutePlanResultListener mRouteListener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
			Log.i("baiduRriving", "" + drivingRouteResult.error);
			// 结束对话框
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Any result first closes the wait dialog; only NO_ERROR with at least one line
			// counts, and otherwise a toast tells apart no line from a failed search.
			if (drivingRouteResult != null
					&& drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				if (drivingRouteResult.getRouteLines().size() >= 1) {
					searchSuccess = true;
					// The overlay doubles as the marker click listener; only the first route line
					// is drawn, and zoomToSpan then fits the map to it.
					DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
							mMap.getMap());
					// 为地图设置监听回调
					mMap.getMap().setOnMarkerClickListener(overlay);
					DrivingRouteLine routeLine = drivingRouteResult
							.getRouteLines().get(0);
					// 赋值当前的路线规划的数据,进行路线规划层的绘制
					overlay.setData(routeLine);
					// 将路线规划层加到地图上进行绘制显示
					overlay.addToMap();
					// 改变当前地图的显示层级
					overlay.zoomToSpan();
				} else {
					ToastUtils.shortToast(FindActivity.this,
							getString(R.string.route_noresult));
				}
			} else {
				ToastUtils.shortToast(FindActivity.this,
						getString(R.string.route_faild));
			}
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

		}

	};

	/**
	 * 创建dialog
	 */
	private void initDialog() {
		mBuilder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view,
				null);
		ImageView img = (ImageView) view.findViewById(R.id.dialog_load);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.dialog_anim);
		LinearInterpolator lin = new LinearInterpolator();
		// A linear interpolator keeps the loading animation at an even speed instead of easing at
		// each loop.
		operatingAnim.setInterpolator(lin);
		img.setAnimation(operatingAnim);
		mBuilder.setView(view);
		mDialog = mBuilder.create();
		// Outside taps do not close it; the driving result, an error reply or leaving the page
		// dismisses it.
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		// Back first closes the map-app popup and re-enables navigation; only when no popup shows
		// does the activity finish, also closing and dropping the dialog so later quarryInfo calls
		// skip showing it.
		if (mPopuWindow != null && mPopuWindow.isShowing()) {
			mPopuWindow.dismiss();
			isHow = false;
		} else {
			super.onBackPressed();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}

	}

	@Override
	public void onJumpToNavigator() {

	}

	@Override
	public void onRoutePlanFailed() {
	}

	/**
	 * Collects every installed package name and checks membership, so the cost grows with the
	 * number of installed apps; a null package list yields false.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		// 获取packageManager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}

	/**
	 * 创建选择地图应用的弹窗
	 */
	private void initMapDialog() {
		// Popup offering three map apps; setFocusable(false) leaves key presses with the activity,
		// whose onBackPressed closes it.
		View view = LayoutInflater.from(this).inflate(R.layout.find_popu, null);
		mPopuWindow = new PopupWindow(view,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopuWindow.setAnimationStyle(R.style.PopAnim);
		mPopuWindow.setFocusable(false);
		Button baidu = (Button) view.findViewById(R.id.find_baidu);
		baidu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toBidu();
			}
		});
		Button gaode = (Button) view.findViewById(R.id.find_gaode);
		gaode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toGaode();
			}
		});

		Button google = (Button) view.findViewById(R.id.find_google);
		google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGoogle();

			}
		});
	}

	private void toBidu() {
		if (isAvilible(FindActivity.this, "com.baidu.BaiduMap")) {
			Intent i1 = new Intent();
			// Baidu Maps gets the phone's coordinates as origin and the reverse-geocoded address
			// text from mMashionPlace as destination, in driving mode.
			i1.setData(Uri.parse("baidumap://map/direction?region=beijing&origin="
					+ mSelfLocation.latitude
					+ ","
					+ mSelfLocation.longitude
					+ "&destination="
					+ mMashionPlace.getText().toString() + "&mode=driving"));
			startActivity(i1);
		} else {
			// Toast duration 1 equals Toast.LENGTH_LONG; after the notice the app's store page is
			// opened, and the other two launchers follow the same pattern.
			Toast.makeText(FindActivity.this, getString(R.string.baidu_null), 1)
					.show();
			Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	private void toGaode() {

		if (isAvilible(FindActivity.this, "com.autonavi.minimap")) {//根据包名判断是否已经安装改app
			// AutoNavi gets the device point as lat and lon plus the address text as its name;
			// setPackage keeps the intent from resolving to any other app.
			StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
					.append("TedTracker");
			stringBuffer.append("&poiname=").append(mMashionPlace.getText().toString())
					.append("&lat=").append(mMashionLocation.latitude)
					.append("&lon=").append(mMashionLocation.longitude)
					.append("&dev=").append(0);

			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
			intent.setPackage("com.autonavi.minimap");
			startActivity(intent);
		} else {
			Toast.makeText(FindActivity.this, getString(R.string.mini_null), 1)
					.show();
			Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	private void toGoogle() {

		if (isAvilible(FindActivity.this, "com.google.android.apps.maps")) {
			// Google Maps navigation is started toward the device coordinates only; the phone's
			// own position is not passed.
			Uri gmmIntentUri = Uri.parse("google.navigation:q="
					+ mMashionLocation.latitude + ","
					+ mMashionLocation.longitude + ", + Sydney +Australia");
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
		} else {
			Toast.makeText(FindActivity.this, getString(R.string.google_null),
					1).show();
			Uri uri = Uri
					.parse("market://details?id=com.google.android.apps.maps");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	/**
	 * 监听GPS状态的变化
	 */
	private ContentObserver mGpsMonitor = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// GPS关闭时打开GPS设置界面
			boolean enabled = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!enabled) {
				openGPS();
			}
		}
	};

	/**
	 * 开启GPS导航设置界面
	 */
	public final void openGPS() {
		Intent GPSIntent = new Intent();
		GPSIntent
				.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 0; onActivityResult rechecks GPS without looking at the code, so any
		// returning result goes through the same check.
		startActivityForResult(GPSIntent, 0);
	}

	/**
	 * 返回页面的回调,返回就需要进行判断,是否开启了GPS
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断GPS是否正常启动
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// GPS still off after the settings screen means the page is left via onBackPressed, which
		// first only closes the popup if it is open.
		boolean enabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 判断如果没有打开GPS,就返回之前的页面
		if (!enabled) {
			onBackPressed();
		}
	}

	/**
	 * Taken from the application object in onStart, where it is started, and used by mListener to
	 * unregister itself.
	 */
	private LocationService locationService;
	/**
	 * Only reverse geocoding is requested in this class, from the quarryInfo callback.
	 */
	OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

		// 地理编码查询结果回调函数
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

			if (result != null
					&& result.error != SearchResult.ERRORNO.NO_ERROR) {

			}

			Log.i("baiduResult", result.getAddress());
		}

		// 反向地理编码查询结果回调函数
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// On failure the place label keeps its previous text; on success it shows the address
			// of the shifted device point.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				// 没有找到检索结果
			} else {
				mMashionPlace.setText(result.getAddress());
			}
			Log.i("baiduResult", "反向" + result.getAddress());
		}
	};

	/**
	 * 定制RouteOverly
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Supplies this app's start and end marker icons for the drawn route; the rest of the
		 * drawing comes from DrivingRouteOverlay.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
	}
}
