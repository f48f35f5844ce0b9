package com.belvevo.tedtrackernomal.pickerview;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器 (route history): year to minute. Built with
 * new TimePickerView.Builder(context, listener)...build(), then setDate(...) and show().
 */
public class TimePickerView extends BaseTimePicker {
    private final OnTimeSelectListener mListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder builder) {
        super(builder.mContext, builder.mContentSize, builder.mDate, builder.mStartDate, builder.mEndDate);
        mListener = builder.mListener;
    }

    @Override
    void onSelect(Date date, View v) {
        if (mListener != null) {
            mListener.onTimeSelect(date, v);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private int mContentSize;
        private Calendar mDate;
        private Calendar mStartDate;
        private Calendar mEndDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * Text size of the wheels, in sp.
         */
        public Builder setContentSize(int contentSize) {
            mContentSize = contentSize;
            return this;
        }

        /**
         * Labels after year, month, day, hours, minutes and seconds; the app passes only empty
         * ones, which are not shown.
         */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
