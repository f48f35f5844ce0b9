/*
 * Shows a feedback screen with eight toggleable tag labels, a submit button and a back button.
 * setListener attaches one click handler per view and dereferences the bound view fields, so it
 * needs them injected first. Each tag handler flips its own boolean flag and restyles its label to
 * match. Submit shows a success toast and closes the screen. Back closes the screen and hides the
 * soft keyboard. The flags live only in this instance and are not saved, so a recreated screen
 * starts with every flag false.
 */
package com.belvevo.tedtrackernomal.acivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.belvevo.tedtrackernomal.R;
import com.belvevo.tedtrackernomal.baseutils.BaseActivity;

public class FeedBackActivity extends BaseActivity {

    /**
     * 记录是否被选中
     */
    private boolean mCheck1 = false;
    /**
     * mCheck1 to mCheck8 pair by number with mTv1 to mTv8, and true means that label was last
     * styled as selected.
     */
    private boolean mCheck2 = false;
    private boolean mCheck3 = false;
    private boolean mCheck4 = false;
    private boolean mCheck5 = false;
    private boolean mCheck6 = false;
    private boolean mCheck7 = false;
    private boolean mCheck8 = false;
    /**
     * These fields are package-private so FeedBackActivity$$ViewInjector, in the same package, can
     * assign them by the ids named in each annotation.
     */
    @InjectView(R.id.feedback_back)
    ImageView mBack;
    @InjectView(R.id.feedback_tv1)
    TextView mTv1;
    @InjectView(R.id.feedback_tv2)
    TextView mTv2;
    @InjectView(R.id.feedback_tv3)
    TextView mTv3;
    @InjectView(R.id.feedback_tv4)
    TextView mTv4;
    @InjectView(R.id.feedback_tv5)
    TextView mTv5;
    @InjectView(R.id.feedback_tv6)
    TextView mTv6;
    @InjectView(R.id.feedback_tv7)
    TextView mTv7;
    @InjectView(R.id.feedback_tv8)
    TextView mTv8;
    @InjectView(R.id.feedback_submit)
    Button mSunmit;

    /**
     * This layout has to contain every id named in the InjectView annotations, since the injector
     * looks each one up with findRequiredView.
     */
    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_feedback);
    }

    /**
     * Reads no intent extras or saved state, which is why the tag flags go back to false whenever
     * the activity is recreated.
     */
    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Every handler here touches an injected field, so running this before injection would throw a
     * NullPointerException.
     */
    @Override
    protected void setListener() {


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the normal back path first, then hides the keyboard using the
                // window token of the view that holds focus. HIDE_NOT_ALWAYS leaves the keyboard
                // open if it was shown with SHOW_FORCED.
                onBackPressed();
                InputMethodManager  imm = (InputMethodManager)FeedBackActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });


        mSunmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                     // Shows the submit_success string as a short toast, then closes the screen
                     // through the same back path as mBack, without the keyboard hiding.
                     showShortToast(getString(R.string.submit_success));
                     onBackPressed();

            }
        });


        mTv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Toggles the label between two looks: unselected uses ic_yijian_while with
                    // black text, and selected uses ic_yuanjiao_orange with white text. Starting
                    // from mCheck1 false, the first tap applies orange with white text and sets
                    // the flag true. The second tap restores ic_yijian_while with black text and
                    // sets it false, so after each tap the flag matches the style just applied.
                    if (mCheck1){

                    mTv1.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                      mTv1.setTextColor(getResources().getColor(R.color.black));
                        mCheck1 = false;
                    }else {
                        mTv1.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                        mTv1.setTextColor(getResources().getColor(R.color.white));
                        mCheck1 = true;
                    }

            }
        });

        // Same toggle as mTv1, driven by mCheck2. Each label keeps its own flag, so any number of
        // tags can be selected at once.
        mTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheck2){

                    mTv2.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv2.setTextColor(getResources().getColor(R.color.black));
                    mCheck2 = false;
                }else {
                    mTv2.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv2.setTextColor(getResources().getColor(R.color.white));
                    mCheck2 = true;
                }

            }
        });


        // Same toggle for the third label, using mCheck3.
        mTv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheck3){
                    mTv3.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv3.setTextColor(getResources().getColor(R.color.black));
                    mCheck3 = false;
                }else {
                    mTv3.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv3.setTextColor(getResources().getColor(R.color.white));
                    mCheck3 = true;
                }

            }
        });


        // Fourth label with mCheck4, with the same branch order as the others: a true flag
        // restores the unselected look.
        mTv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheck4){

                    mTv4.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv4.setTextColor(getResources().getColor(R.color.black));
                    mCheck4 = false;
                }else {

                    mTv4.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv4.setTextColor(getResources().getColor(R.color.white));
                    mCheck4 = true;
                }

            }
        });


        // Fifth label with mCheck5. getDrawable and getColor re-read the resources on every tap
        // instead of reusing earlier results.
        mTv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCheck5){
                    mTv5.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv5.setTextColor(getResources().getColor(R.color.black));
                    mCheck5 = false;
                }else {
                    mTv5.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv5.setTextColor(getResources().getColor(R.color.white));
                    mCheck5 = true;
                }

            }
        });


        // Sixth label with mCheck6.
        mTv6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCheck6){

                    mTv6.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv6.setTextColor(getResources().getColor(R.color.black));
                    mCheck6 = false;
                }else {

                    mTv6.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv6.setTextColor(getResources().getColor(R.color.white));
                    mCheck6 = true;
                }

            }
        });


        // Seventh label with mCheck7.
        mTv7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheck7){
                    mTv7.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv7.setTextColor(getResources().getColor(R.color.black));
                    mCheck7 = false;
                }else {
                    mTv7.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv7.setTextColor(getResources().getColor(R.color.white));
                    mCheck7 = true;
                }
            }
        });


        // Last label with mCheck8. Changing a drawable or colour of either look means editing all
        // eight handlers alike, because each repeats the same resource ids.
        mTv8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCheck8){
                    mTv8.setBackground(getResources().getDrawable(R.drawable.ic_yijian_while));
                    mTv8.setTextColor(getResources().getColor(R.color.black));
                    mCheck8 = false;
                }else {
                    mTv8.setBackground(getResources().getDrawable(R.drawable.ic_yuanjiao_orange));
                    mTv8.setTextColor(getResources().getColor(R.color.white));
                    mCheck8 = true;
                }


            }
        });


    }
}
