// Stand-in for Android-PickerView 3.x (not served): picks a date/time on year, month, day, hour,
// minute and second wheels (setType says which are shown), kept within setRangDate.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows the library's date and time wheels as platform NumberPicker views in a Dialog, and keeps
 * the picked date inside setRangDate in its own way, set out at updateWheels.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current;
    private final Calendar startDate;
    private final Calendar endDate;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private boolean centerLabel = true;
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId = 0x60000000;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true: each label stands once beside its wheel; false: it follows every value on the wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** In sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Colour laid over the screen behind the picker; its alpha sets the dimming. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** The picker always shows in its own dialog here, so the view is not used. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        // setContentSize takes effect only from API 29, where NumberPicker gains a text size
        // setter; the library applies it on every API level.
        super(builder.context, "", builder.dividerColor, builder.backgroundId, Color.BLACK, builder.contentSize);
        listener = builder.listener;
        startDate = builder.startDate != null ? builder.startDate : dateOf(1900, 0, 1);
        endDate = builder.endDate != null ? builder.endDate : dateOf(2100, 11, 31);
        current = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        clamp(current);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < builder.type.length && builder.type[i]) {
                wheels[i] = addWheel();
                final String label = builder.labels[i];
                if (builder.centerLabel) {
                    TextView labelView = new TextView(context);
                    labelView.setGravity(Gravity.CENTER);
                    labelView.setText(label);
                    wheelsLayout.addView(labelView);
                } else {
                    wheels[i].setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return value + label;
                        }
                    });
                }
                final int index = i;
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        setField(index, newVal);
                    }
                });
            }
        }
        updateWheels();
    }

    private static Calendar dateOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar;
    }

    private void clamp(Calendar calendar) {
        if (calendar.before(startDate)) {
            calendar.setTimeInMillis(startDate.getTimeInMillis());
        } else if (calendar.after(endDate)) {
            calendar.setTimeInMillis(endDate.getTimeInMillis());
        }
    }

    private void setField(int index, int wheelValue) {
        int value = index == 1 ? wheelValue - 1 : wheelValue;
        if (index == 2) {
            current.set(Calendar.DAY_OF_MONTH, value);
        } else {
            // keep the day inside the new month (31 Jan -> Feb gives 28/29 Feb)
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        updateWheels();
    }

    private void updateWheels() {
        // Only the year wheel follows setRangDate here: the month wheel always spans 1 to 12 and
        // the day wheel spans the whole month, whereas the library narrows them in the start and
        // end years. The wheels can therefore show a date outside the range, and only returnData
        // clamps it. With a range starting 5 Mar 2020, picking 1 Jan 2020 hands the listener 5 Mar
        // 2020.
        int[] min = {startDate.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {endDate.get(Calendar.YEAR), 12, current.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setMinValue(min[i]);
                wheels[i].setMaxValue(max[i]);
                wheels[i].setValue(current.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }
    }

    @Override
    protected void returnData() {
        Calendar picked = (Calendar) current.clone();
        clamp(picked);
        listener.onTimeSelect(picked.getTime(), clickView);
    }
}
