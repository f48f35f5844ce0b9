/*
 * Hosts two fragments behind two radio tabs and passes a typed number to whichever fragment is
 * showing. onCheckedChanged creates each fragment on its first selection, adds it to frameLayout,
 * hides the other and records mCurrentPager. The search icon reads the EditText and calls
 * getNumber on the fragment that matches mCurrentPager. Checking tab1 in onCreate runs that
 * listener once, so frag1 exists before any search.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pgyersdk.crash.PgyCrashManager;
import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.fragment.LeftFragment;
import com.belvevo.tedtrackernomal.fragment.RightFragment;
import com.belvevo.tedtrackernomal.utils.ToastUtils;

public class CommandActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup radioGroup;
	private RadioButton tab1;
	private RadioButton tab2;
	private FragmentManager fm;
	private LeftFragment frag1;
	private RightFragment frag2;
	private FragmentTransaction transaction;
	private ImageView btn_gotoback_zl;
	private EditText mSearchEd;
	private ImageView mSearchIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhi_ling);
		PgyCrashManager.register(this);

		fm = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tab1 = (RadioButton) findViewById(R.id.tab1);

		tab2 = (RadioButton) findViewById(R.id.tab2);
		mSearchEd = (EditText) findViewById(R.id.command_search);
		mSearchIV = (ImageView) findViewById(R.id.command_search_iv);
		radioGroup.setOnCheckedChangeListener(this);

		// This comes after the listener is set so the change fires onCheckedChanged, which creates
		// and shows frag1 and sets mCurrentPager to 0.
		tab1.setChecked(true);

		btn_gotoback_zl = (ImageView) findViewById(R.id.comamd_back);

		btn_gotoback_zl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back first, then hides the soft keyboard if a view still has focus.
				onBackPressed();
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				View focus = CommandActivity.this.getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		mQueue = Volley.newRequestQueue(this);
		mSearchIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = mSearchEd.getText().toString();
				// Empty text shows a toast instead of querying a fragment.
				if (number != null && number.length() > 0) {
					if (mCurrentPager == 0) {

						frag1.getNumber(number);
					} else {

						frag2.getNumber(number);
					}
				} else {
					ToastUtils.shortToast(
							CommandActivity.this,
							getString(R.string.number_no2));
				}
			}
		});
	}

	/**
	 * Adds hide steps to the transaction that onCheckedChanged has just begun, so it must run only
	 * after beginTransaction.
	 */
	private void hideAllFragment() {
		if (frag1 != null)
			transaction.hide(frag1);
		if (frag2 != null)
			transaction.hide(frag2);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Fragments are added once and then only hidden or shown, so each keeps its state across
		// tab switches.
		transaction = fm.beginTransaction();
		hideAllFragment();
		switch (checkedId) {
			case R.id.tab1:
				if (frag1 == null) {
					frag1 = new LeftFragment();
					transaction.add(R.id.frameLayout, frag1);
				}
				transaction.show(frag1);
				mCurrentPager = 0;
				break;
			case R.id.tab2:

				if (frag2 == null) {
					frag2 = new RightFragment();
					transaction.add(R.id.frameLayout, frag2);
				}
				transaction.show(frag2);
				mCurrentPager = 1;
				break;

		}
		transaction.commit();
	}

	/**
	 * 0 means frag1 is showing and 1 means frag2 is showing; the search click uses it to pick the
	 * fragment.
	 */
	private int mCurrentPager = 0;
	private RequestQueue mQueue;

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
