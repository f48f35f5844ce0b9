/*
 * Builds the left-hand command menu for one device. The visible items depend on the "product" and
 * "imei" arguments, the admin flag stored in the "isadmin" preferences, and the customer code of
 * the matching device in MyApplication2.mMashions. A tap highlights the row and reports it to the
 * host activity through CallBack, which onAttach gets by casting the activity. Items are added
 * conditionally, so the same index names different commands for different products, and an index
 * only makes sense together with the product that built the list.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.adapter.OrderLeftAdapter;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;
import com.belvevo.tedtrackernomal.bean.MashionInfo;
import com.belvevo.tedtrackernomal.utils.MyApplication2;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：左侧指令列表
 */
public class OrderLeftFragment extends BaseFragment {


	private ListView mListView;
	private OrderLeftAdapter mAdapter;
	private List<String> mDatas;

	private CallBack callback;
	/**
	 * True only when the two IP rows were appended last. The click handler relies on this to map
	 * those rows to -2 and -3.
	 */
	private boolean isIp = false;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement CallBack, the cast throws, the trace is printed,
			// and callback stays null, so taps only move the highlight.
			callback = (CallBack) getActivity();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	public interface CallBack {
		 /**
		  * position is the tapped row, or -2 and -3 for the two IP rows; size is the menu length
		  * at the time of the tap.
		  */
		 void getData(int position,int size);

	}


	@Override
	protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View mView = View.inflate(mActivity, R.layout.oreder_left_fragment, null);
		findViews(mView);
		return mView;
	}


	@Override
	protected void initData() {
		// Arguments must be set before this runs, because the bundle is used without a null check.
		Bundle bundle = getArguments();
		String produt = bundle.getString("product");
		String imei = bundle.getString("imei");
		SharedPreferences admin_sherd = mActivity.getSharedPreferences("isadmin", Activity.MODE_PRIVATE);
		boolean isAdmin = admin_sherd.getBoolean("isadmin", false);
		// A missing product becomes "", which selects its own item set below, including
		// location_mode and acc_name.
		if(produt == null){
			produt = "";
		}
		mDatas = new ArrayList<String>();
		List<MashionInfo> mashions = MyApplication2.mMashions;
		// Stays -1 when no device matches the imei; with duplicate codes the last match wins.
		// Concatenation with "" lets a numeric code compare against the imei text.
		int customer = -1;
		if (mashions != null) {
			for (int position = 0; position < mashions.size(); position++) {
				if (("" + mashions.get(position).getDevice_code()).equals(imei)) {
					customer = mashions.get(position).getCustomerPro();
				}
			}
		}

		// getString needs an attached fragment; when it is detached the list stays empty and the
		// adapter shows no rows.
		if (isAdded()) {
			mDatas.add(getString(R.string.sos1));


			if (!produt.equals("GT_808") && !produt.equals("GT_809") && !produt.equals("GT_802") && !produt.equals("GT_801")) {
				mDatas.add(getString(R.string.sos2));
			}



			mDatas.add(getString(R.string.shake));
			if (!produt.equals("GT_808") && !produt.equals("GT_809") &&!produt.equals("GT_802")&& !produt.equals("tracker")) {
			mDatas.add(getString(R.string.a4));
			}
			mDatas.add(getString(R.string.low));

			if(produt.equals("GT_809")){
				mDatas.add(getString(R.string.cut_warm));
			}
			if(produt.equals("GT_808") || produt.equals("")){
				mDatas.add(getString(R.string.acc_name));
			}

			if (!produt.equals("GT_808") && !produt.equals("GT_809")) {
				mDatas.add(getString(R.string.charger_plug));
			}

			if(produt.equals("GT_809") || produt.equals("GT_801") || produt.equals("tracker")){
				mDatas.add(getString(R.string.speed_name));}
			mDatas.add(getString(R.string.long_distance));
			if(produt.equals("GT_809") ){
				mDatas.add(getString(R.string.acc_name));
			}
			mDatas.add(getString(R.string.location_now));


//			锁车
			if (!produt.equals("GT_802") && !produt.equals("GT_801") && !produt.equals("tracker")) {
				mDatas.add(getString(R.string.lock_state));
			}


//			工作模式
			if(produt.equals("GT_801")||produt.length() == 0){
				mDatas.add(getString(R.string.Operating_mode));
			}

			// 固件升级
			if(produt.equals("GT_801") && isAdmin){
				mDatas.add(getString(R.string.firmware_upgrade));
			}
			if(produt.equals("GT_809") && isAdmin){
				mDatas.add(getString(R.string.firmware_upgrade));
			}


			if (produt.length() == 0 ) {
				mDatas.add(getString(R.string.location_mode));
			}

			// These must stay the final additions, because the click handler assumes the two rows
			// occupy the last two positions.
			if (customer == 2 && isAdmin ) {
				mDatas.add(getString(R.string.ip_set));
				mDatas.add(getString(R.string.add_idd));
				isIp = true;
			}

		}

		// Built after the list is complete, so the adapter sees the final order that the callback
		// indexes refer to.
		mAdapter = new OrderLeftAdapter(mDatas, mActivity);
		mListView.setAdapter(mAdapter);
		setLisner();
	}


	private void findViews(View mView) {
		mListView = (ListView) mView.findViewById(R.id.order_left_lv);
	}


	private void setLisner() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdapter.setSelectedPosition(position);
				mAdapter.notifyDataSetChanged();
				if (callback != null) {

					// 最后两项为 IP 设置和添加项，分别以 -2、-3 回调
					if(isIp){
						// Example: with 12 rows, tapping row 10 reports -2, row 11 reports -3 and
						// row 3 reports 3, and size is 12 in every case.
						if (position == mDatas.size() - 2){
							if(isIp){
								callback.getData(-2, mDatas.size());
							}else {
								callback.getData(position, mDatas.size());
							}
						}else if(position == mDatas.size() -1){
							callback.getData(-3, mDatas.size());
						}else {
							callback.getData(position, mDatas.size());
						}

					}else{
						callback.getData(position, mDatas.size());
					}


				}
			}


		});
	}




}
