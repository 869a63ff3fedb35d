/*
 * Bottom dialog with year, month and day wheels built in code. Changing the year or month rebuilds
 * the day wheel with that month's day count, and confirming turns the three wheel indexes back
 * into a Date for the listener. Wheel index i means year 1900 + i, Calendar month i (January is 0)
 * and day i + 1, and both setTime and selected() rely on that mapping.
 */
package com.quamemex.yiguhui.Common.View.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamemex.yiguhui.Common.View.wheelview.OnWheelChangedListener;
import com.quamemex.yiguhui.Common.View.wheelview.WheelView;
import com.quamemex.yiguhui.Common.View.wheelview.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.Date;

/**
 * 底部弹出的日期选择：年、月、日三个滚轮，点"确定"回调选中的日期，点"取消"关闭。
 */
public class TimePickerView extends Dialog {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private OnTimeSelectListener mListener;

    /**
     * 目前只有年月日一种样式。
     */
    public TimePickerView(Context context, Type type) {
        super(context);
        // Feature requests must come before setContentView, which the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This gives 201 year entries, 1900 through 2100.
        mYear = wheel(labels(START_YEAR, END_YEAR - START_YEAR + 1, "年"));
        mMonth = wheel(labels(1, 12, "月"));
        mDay = wheel(labels(1, 31, "日"));
        // 年、月变了，日的天数跟着变
        OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        mYear.addChangingListener(daysUpdater);
        mMonth.addChangingListener(daysUpdater);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // A zero-width spacer with weight 1 pushes cancel to the left edge and confirm to the
        // right.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets midnight of the chosen day, and the dialog closes whether
                    // or not a listener is set.
                    mListener.onTimeSelect(selected().getTime());
                }
                dismiss();
            }
        }));
        LinearLayout wheels = new LinearLayout(context);
        for (WheelView wheel : new WheelView[]{mYear, mMonth, mDay}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        setContentView(root);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height, anchored to the bottom of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The date's year is expected to fall within 1900 to 2100 for the index to land on the
        // wheel.
        mYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // Days are rebuilt for the new year and month before the day is set, so e.g. 29 February
        // 2024 selects index 28 of a 29-entry wheel.
        updateDays();
        mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /** 滚轮当前选中的日期，时分秒为0 */
    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so only year, month and day remain.
        calendar.clear();
        calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1);
        return calendar;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        // Day 1 of the selected month gives getActualMaximum its month, e.g. 29 for February 2024
        // and 28 for February 2023.
        mDay.setViewAdapter(new ArrayWheelAdapter<>(getContext(), labels(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日")));
    }

    private WheelView wheel(String[] items) {
        WheelView wheel = new WheelView(getContext(), null);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), items));
        wheel.setVisibleItems(5);
        return wheel;
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        // 12 dp becomes pixels, and the horizontal padding is double the vertical.
        int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(0xFFD32F2F);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Builds count labels counting up from from, each with the unit appended, e.g. (1, 3, "月")
     * gives 1月, 2月, 3月.
     */
    private static String[] labels(int from, int count, String unit) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = (from + i) + unit;
        }
        return labels;
    }
}
