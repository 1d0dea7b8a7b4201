package com.valrotec.ui.loopview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The dialer's date picker for the birthday dialog: a title, year / month / day wheels and an OK button that hands
 * the date as "yyyy-MM-dd" to the OnListenerOKClick.
 */
public class DataWheelView extends LinearLayout {

    public interface OnListenerOKClick {
        void selectData(String date);
    }

    private final TextView titleView;
    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private OnListenerOKClick listenerOKClick;

    public DataWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17);
        titleView.setPadding(0, padding, 0, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(HORIZONTAL);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        yearPicker = addWheel(wheels, 1900, thisYear, 1990);
        monthPicker = addWheel(wheels, 1, 12, 1);
        dayPicker = addWheel(wheels, 1, 31, 1);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView okView = new TextView(context);
        okView.setText("确定");
        okView.setGravity(Gravity.CENTER);
        okView.setTextSize(16);
        okView.setTextColor(Color.parseColor("#1DCDEF"));
        okView.setPadding(0, padding, 0, padding);
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerOKClick != null) {
                    listenerOKClick.selectData(String.format(Locale.US, "%d-%02d-%02d",
                            yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
                }
            }
        });
        addView(okView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private NumberPicker addWheel(LinearLayout wheels, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setListenerOKClick(OnListenerOKClick listener) {
        listenerOKClick = listener;
    }

    /** The wheels stop at their ends instead of wrapping around. */
    public void setNotLoop() {
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setWrapSelectorWheel(false);
        dayPicker.setWrapSelectorWheel(false);
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }
}
