/*
 * Hosts two child list fragments in left_frame under a RadioGroup, adding each one the first time
 * its tab is checked and then switching with hide and show, so each keeps its state. initData runs
 * after the view exists: it recovers the children by tag, registers this fragment as the listener,
 * and then either checks the success button or replays the checked id. mCurrentPager records which
 * child is shown, so getNumber sends the search only to that list.
 */
package com.belvevo.tedtrackernomal.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseFragment;

/**
 * 指令记录的第一个标签. Holds the succeeded (Left_SecuessFragment) and failed (Left_FailFragment)
 * command lists as two sub-tabs; a search from the host goes to the one shown.
 */
public class LeftFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * These tags let findFragmentByTag recover the child fragments after re-creation, so a second
     * copy is not added to the same frame.
     */
    private static final String TAG_SUCCESS = "left_success";
    private static final String TAG_FAIL = "left_fail";

    private RadioGroup mRadioGroup;
    private RadioButton mSuccessRb;
    private Left_SecuessFragment mSuccessFragment;
    private Left_FailFragment mFailFragment;
    private int mCurrentPager = 0;  // 0 成功, 1 失败

    @Override
    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_fragment, null);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.left_rg);
        mSuccessRb = (RadioButton) view.findViewById(R.id.left_success_rb);
        return view;
    }

    @Override
    protected void initData() {
        // Child fragments kept by the child manager after a re-creation are reused.
        FragmentManager fm = getChildFragmentManager();
        mSuccessFragment = (Left_SecuessFragment) fm.findFragmentByTag(TAG_SUCCESS);
        mFailFragment = (Left_FailFragment) fm.findFragmentByTag(TAG_FAIL);
        // The listener must be registered before setChecked, or checking the button would not show
        // the first list.
        mRadioGroup.setOnCheckedChangeListener(this);
        if (mRadioGroup.getCheckedRadioButtonId() == -1) {
            // Fires onCheckedChanged, which adds and shows the first list.
            mSuccessRb.setChecked(true);
        } else {
            // A restored check state does not trigger the listener, so it is replayed here to show
            // the matching child and set mCurrentPager.
            onCheckedChanged(mRadioGroup, mRadioGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Both children are hidden first, so only the chosen one is visible after the commit.
        if (mSuccessFragment != null) {
            transaction.hide(mSuccessFragment);
        }
        if (mFailFragment != null) {
            transaction.hide(mFailFragment);
        }
        // Any id other than the fail button, including -1 when the group is cleared, shows the
        // success list.
        if (checkedId == R.id.left_fail_rb) {
            if (mFailFragment == null) {
                mFailFragment = new Left_FailFragment();
                transaction.add(R.id.left_frame, mFailFragment, TAG_FAIL);
            }
            transaction.show(mFailFragment);
            mCurrentPager = 1;
        } else {
            if (mSuccessFragment == null) {
                mSuccessFragment = new Left_SecuessFragment();
                transaction.add(R.id.left_frame, mSuccessFragment, TAG_SUCCESS);
            }
            transaction.show(mSuccessFragment);
            mCurrentPager = 0;
        }
        // commit runs asynchronously, so a new child fragment is added a little later, not during
        // this call.
        transaction.commit();
    }

    /**
     * Filters the shown sub-list by device code. Does nothing before the lists exist.
     */
    public void getNumber(String number) {
        // mCurrentPager starts at 0, so a search that arrives before any tab event goes to the
        // success list, or nowhere if that list is still null.
        if (mCurrentPager == 1) {
            if (mFailFragment != null) {
                mFailFragment.getNumber(number);
            }
        } else {
            if (mSuccessFragment != null) {
                mSuccessFragment.getNumber(number);
            }
        }
    }
}
