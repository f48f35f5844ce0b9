/*
 * Runs a four-page welcome pager before login. initData builds one full-screen image view per
 * welcome picture and one dot per page in lLayout, then attaches an adapter that hands the
 * prebuilt views to the pager. On each page change the dot for the current page is highlighted.
 * The last page hides the dots and shows the enter button, which opens LoginActivity with
 * isWelcome set and finishes this screen.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;
import com.belvevo.tedtrackernomal.utils.PermissionsChecker;

import java.util.ArrayList;
import java.util.List;

public class WelcomAcitvity extends BaseActivity {

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @InjectView(R.id.vp_welecon)
    ViewPager mWekecomViewPager;
    @InjectView(R.id.btn_enter)
    Button mEnter;
    @InjectView(R.id.welcom_lin)
    LinearLayout lLayout;

    private List<ImageView> mList;

    private PermissionsChecker mPermissionsChecker;

    private MyAdapter mAdaper;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_welcom);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
        }

        mList = new ArrayList<>();
        // Pages follow this array's order; each entry becomes one pager page.
        int[] resId = new int[]{R.mipmap.ic_welcom1, R.mipmap.ic_welcom2,
                R.mipmap.ic_welcom3, R.mipmap.ic_welcom4};
        for (int i = 0; i < resId.length; i++) {
            ImageView iv = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            iv.setImageResource(resId[i]);
            // CENTER_CROP fills the screen and trims any overflow instead of letterboxing.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mList.add(iv);
        }
        // Makes four dots to match the four images. onPageSelected uses getChildAt(position), so
        // the dot count must equal the page count.
        for (int i = 0; i < 4; i++) {
            ImageView ivDot = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            ivDot.setLayoutParams(lp);
            if (i == 0) {
                ivDot.setImageResource(R.drawable.dot_shape_selected);
            } else {
                ivDot.setImageResource(R.drawable.dot_shape_unselected);
            }
            // The 8 px right padding spaces the dots apart.
            ivDot.setPadding(0, 2, 8, 2);
            lLayout.addView(ivDot);
        }
        mAdaper = new MyAdapter();
        mWekecomViewPager.setAdapter(mAdaper);
    }

    @Override
    protected void setListener() {
        mWekecomViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // With four pages this is position 3, where the enter button replaces the
                        // dots.
                        if (position == mList.size() - 1) {
                            mEnter.setVisibility(View.VISIBLE);
                            lLayout.setVisibility(View.GONE);
                        } else {
                            mEnter.setVisibility(View.INVISIBLE);
                            lLayout.setVisibility(View.VISIBLE);
                            // Clears every dot first so only the current page's dot ends up
                            // selected, e.g. moving from page 2 to page 1 deselects dot 2 and
                            // selects dot 1.
                            for (int i = 0; i < lLayout.getChildCount(); i++) {
                                ImageView iv = (ImageView) lLayout.getChildAt(i);
                                iv.setImageResource(R.drawable.dot_shape_unselected);
                            }
                            ImageView seletemp = (ImageView) lLayout
                                    .getChildAt(position);

                            seletemp.setImageResource(R.drawable.dot_shape_selected);
                        }

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
        mEnter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(WelcomAcitvity.this,
                        LoginActivity.class);
                i.putExtra("isWelcome", true);
                startActivity(i);
                // Finishing removes this screen from the back stack, so Back from the login screen
                // does not return here.
                finish();
            }
        });
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
    }

    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Returns 0 while mList is null, that is, before initData has built the pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own ImageView, as instantiateItem returns, so an
            // identity check is the match.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page reuses the same prebuilt view, so destroyItem must remove it before it can
            // be added again.
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mList.get(position));
        }
    }
}
