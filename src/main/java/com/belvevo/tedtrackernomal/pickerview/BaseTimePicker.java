/*
 * Keeps the chosen time in mCurrent and five NumberPicker wheels in step. The constructor builds
 * the wheels and the dialog, then setDate places the start time. Any wheel turn rebuilds a time
 * from all five wheels; setDate clamps it to the range, stores it in mCurrent and writes every
 * wheel back, including the day wheel's length for that month. OK hands mCurrent to the subclass's
 * onSelect, while Cancel only closes the dialog.
 */
package com.belvevo.tedtrackernomal.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.belvevo.tedtrackernomal.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The dialog behind TimePickerView and TimePickerView2: year, month, day, hour and minute wheels
 * with cancel and OK buttons. The picked time is kept inside the range (to the minute); seconds
 * are always 0.
 */
abstract class BaseTimePicker {
    private final AlertDialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    /**
     * Range bounds with seconds and milliseconds zeroed, so before/after comparisons work to the
     * minute.
     */
    private final Calendar mStart;
    private final Calendar mEnd;
    /**
     * The time the wheels show; read when OK is clicked.
     */
    private final Calendar mCurrent = Calendar.getInstance();

    BaseTimePicker(Context context, int contentSize, Calendar date, Calendar startDate, Calendar endDate) {
        mStart = toMinute(startDate);
        mEnd = toMinute(endDate);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        wheels.setPadding(pad, pad, pad, pad);

        // The year wheel covers only the range's years, but month and day wheels always offer
        // their full span; setDate pulls out-of-range picks back.
        mYear = addWheel(context, wheels, contentSize, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), false);
        mMonth = addWheel(context, wheels, contentSize, 1, 12, true);
        // 31 is only a starting maximum; setDate shortens it to the month's real length.
        mDay = addWheel(context, wheels, contentSize, 1, 31, true);
        mHour = addWheel(context, wheels, contentSize, 0, 23, true);
        mMinute = addWheel(context, wheels, contentSize, 0, 59, true);

        mDialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton(context.getString(R.string.pickerview_cancel), null)
                .setPositiveButton(context.getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button is looked up at click time, once the dialog exists.
                        onSelect(mCurrent.getTime(), mDialog.getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                })
                .create();
        setDate(date);
    }

    /**
     * Called with the picked time when OK is clicked; v is the OK button.
     */
    abstract void onSelect(Date date, View v);

    /**
     * Moves the wheels to this time (kept inside the range).
     */
    public void setDate(Calendar date) {
        Calendar c = toMinute(date);
        if (c.before(mStart)) {
            c = (Calendar) mStart.clone();
        }
        if (c.after(mEnd)) {
            c = (Calendar) mEnd.clone();
        }
        // Copies the millis so mCurrent never shares an instance with the caller or the bounds.
        mCurrent.setTimeInMillis(c.getTimeInMillis());
        mYear.setValue(c.get(Calendar.YEAR));
        mMonth.setValue(c.get(Calendar.MONTH) + 1);
        // The maximum is set before the value, so a 31st still sticks after a shorter month was
        // shown.
        mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
        mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
        mMinute.setValue(c.get(Calendar.MINUTE));
    }

    public void show() {
        mDialog.show();
    }

    private NumberPicker addWheel(Context context, LinearLayout parent, int contentSize,
                                  int min, int max, boolean twoDigits) {
        NumberPicker picker = new NumberPicker(context);
        // Stops the picker's text field from taking focus, so no keyboard opens.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (twoDigits) {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // For example, 5 shows as "05".
                    return String.format("%02d", value);
                }
            });
        }
        // NumberPicker.setTextSize exists from API 29 and takes pixels, hence the sp conversion;
        // on older versions contentSize has no effect.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    context.getResources().getDisplayMetrics()));
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged();
            }
        });
        // Zero width with weight 1 gives each wheel an equal share of the row.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        // Cleared first so no milliseconds from getInstance() remain.
        c.clear();
        // The day starts at 1 so the month can't roll over before its length is read.
        c.set(mYear.getValue(), mMonth.getValue() - 1, 1, mHour.getValue(), mMinute.getValue(), 0);
        // e.g. 31 March turned to February becomes the last day of February
        c.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setDate(c);
    }

    private static Calendar toMinute(Calendar date) {
        // Cloned so the caller's Calendar is left untouched.
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
