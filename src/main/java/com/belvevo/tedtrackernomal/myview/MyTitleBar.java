/*
 * Builds a title bar entirely in code. The constructor adds a back text view pinned left and a
 * single-line title centred in the parent. A click on back is forwarded as the BACK code to
 * whatever listener is set at that moment. setTitlle only changes the title text, and the listener
 * can be set or replaced any time after construction.
 */
package com.belvevo.tedtrackernomal.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvevo.tedtrackernomal.R;

/**
 * 标题栏: a back button on the left and a centred title. Clicking back reports 1 to the
 * listener.
 */
public class MyTitleBar extends RelativeLayout {
    /**
     * Code reported when the back button is clicked.
     */
    public static final int BACK = 1;

    /**
     * Both children are created in the constructor and never replaced.
     */
    private TextView mBack;
    private TextView mTitle;
    /**
     * Null until set; clicks on back are then dropped.
     */
    private onTitleSearchListner mListner;

    public interface onTitleSearchListner {
        void onClick(int text);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only fills in the bar colour when the layout gave no background of its own.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.mainBarColor));
        }
        // 16 dp in pixels, used as the back button's padding and as the base for the title
        // margins.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        mBack = new TextView(context);
        mBack.setText("\u2039");
        mBack.setTextColor(Color.WHITE);
        mBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mBack.setGravity(Gravity.CENTER);
        mBack.setPadding(padding, 0, padding, 0);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the bar be used without any listener.
                if (mListner != null) {
                    mListner.onClick(BACK);
                }
            }
        });
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backParams);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // keep the title clear of the back button
        titleParams.leftMargin = padding * 3;
        // 3 × 16 dp = 48 dp on both sides; equal margins keep the title centred, and longer text
        // is cut with an ellipsis at the end.
        titleParams.rightMargin = padding * 3;
        addView(mTitle, titleParams);
    }

    public void setTitlle(String title) {
        mTitle.setText(title);
    }

    public void setOnTitleSearchListner(onTitleSearchListner listner) {
        mListner = listner;
    }
}
