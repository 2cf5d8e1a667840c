/*
 * A dialog for choosing a booking time, starting from a millisecond timestamp passed as an
 * argument. mCalendar holds the chosen moment: the hidden date picker's change callback and the
 * previous/next arrows update its date, and the time picker updates its hour and minute. "Book
 * now" hands the clicked view to the registered listener straight away. "Confirm" first checks
 * mCalendar against the current time, then hands over the confirm button tagged with the chosen
 * Date. The share button only toggles a field and its background.
 */
package com.peltafen.staxi.react.datepicker;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltafen.staxi.R;
import com.peltafen.staxi.contant.Constants;
import com.peltafen.staxi.utils.LogFile;
import com.peltafen.staxi.widgets.ButtonTextLayout;
import com.peltafen.staxi.widgets.ExtendedTextView;
import com.peltafen.staxi.widgets.ImageTextViewLayout;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConfirmScheduleFragment extends DialogFragment
        implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    /**
     * Built in code and never attached to the layout. It keeps the selected date in step with
     * mCalendar and triggers onDateChanged when the arrows move it.
     */
    private DatePicker dateSchedule;
    private TimePicker timeSchedule;
    private ImageTextViewLayout bookingShareBtn;
    /**
     * Starts false for each new fragment. Only the share button flips it, and it selects that
     * button's background.
     */
    private boolean tempShareBooking;
    private ExtendedTextView dateOfMonthValue;
    private ExtendedTextView dateOfWeekValue;
    private View.OnClickListener mOnClickListener;
    /**
     * Snapshot of today taken when the dialog opens. setTextCurrentDay compares against it, so it
     * does not roll over if the dialog stays open past midnight.
     */
    private DatePicker mCurrentDay;
    private Calendar mCalendar;
    private long catchedTime = 0;
    public static final String LOCALE_VIETNAMESE = "vi";
    public static final String LOCALE_ENGLISH = "en";
    /**
     * The last clicked view, stored by onClick. checkScheduleBook tags it and passes it on, so on
     * that path it is the confirm button.
     */
    private View view;

    /**
     * The timestamp is stored as a double because React Native numbers arrive as doubles. onInit
     * casts it back to long, dropping any fraction.
     */
    public static ConfirmScheduleFragment newInstance(double dateTime) {
        ConfirmScheduleFragment fragment = new ConfirmScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("catchedTime", dateTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.book_confirm_schedule, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInit must run first, because setContent reads mCalendar and mCurrentDay.
        onInit();
        setContent(view);
    }

    private void onInit() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        mCurrentDay = convertCalendar2DatePicker(calendar);
        long time = (long) getArguments().getDouble("catchedTime");
        mCalendar = Calendar.getInstance();
        // Seconds and milliseconds of the passed time stay in mCalendar, since the pickers only
        // ever change date, hour and minute.
        mCalendar.setTime(new Date(time));
    }

    private void setContent(View view) {

        dateSchedule = new DatePicker(getActivity());
        dateSchedule.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Registers this fragment as the date listener, so later updateDate calls from the arrows
        // come back through onDateChanged.
        dateSchedule.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);

        timeSchedule = view.findViewById(R.id.time_schedule_picker);
        timeSchedule.setIs24HourView(true);
        int hours = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minutes = mCalendar.get(Calendar.MINUTE);
        timeSchedule.setCurrentHour(hours);
        timeSchedule.setCurrentMinute(minutes);
        timeSchedule.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        setTimePickerTextColor();
        // Attached after the initial hour and minute are set, which already match mCalendar, so
        // setting them does not call back.
        timeSchedule.setOnTimeChangedListener(this);

        dateOfMonthValue = view.findViewById(R.id.date_value_confirm);
        dateOfMonthValue.setText(getDayFormat(dateSchedule.getDayOfMonth(), dateSchedule.getMonth(), dateSchedule.getYear()));

        dateOfWeekValue = view.findViewById(R.id.date_picker_value);
        // Builds a throwaway picker from mCalendar only to compare its day, month and year with
        // today.
        setTextCurrentDay(convertCalendar2DatePicker(mCalendar));

        ImageView date_previous_cofirm = view.findViewById(R.id.date_previous_cofirm);
        date_previous_cofirm.setOnClickListener(this);
        ImageView date_next_cofirm = view.findViewById(R.id.date_next_cofirm);
        date_next_cofirm.setOnClickListener(this);
        ButtonTextLayout book_now_btn = view.findViewById(R.id.confirm_schedule_book_now);
        book_now_btn.setOnClickListener(this);
        ButtonTextLayout confirm_schedule_button = view.findViewById(R.id.confirm_schedule_button);
        confirm_schedule_button.setOnClickListener(this);
        bookingShareBtn = view.findViewById(R.id.booking_share_btn);
        // With the share module disabled, the button is hidden and tempShareBooking can never
        // change.
        if (getActivity().getResources().getBoolean(R.bool.MODULE_SHARE_BOOKING_TAXI)) {
            bookingShareBtn.setVisibility(View.VISIBLE);
            bookingShareBtn.setOnClickListener(this);
            if (tempShareBooking) {
                bookingShareBtn.setBackgroundResource(R.drawable.share_booking_enable_bkg);
            } else {
                bookingShareBtn.setBackgroundResource(R.drawable.share_booking_disable_bkg);
            }
        } else {
            bookingShareBtn.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * The weekday text comes from mCalendar, not from dateCompare, so callers must update
     * mCalendar first; onDateChanged does so. The day name uses the LOCALE_VIETNAMESE locale.
     */
    private void setTextCurrentDay(DatePicker dateCompare) {
        if (dateCompare.getDayOfMonth() == mCurrentDay.getDayOfMonth() &&
                dateCompare.getMonth() == mCurrentDay.getMonth() &&
                dateCompare.getYear() == mCurrentDay.getYear()) {
            dateOfWeekValue.setText(getActivity().getResources().getString(R.string.book_confirm_schedule_current_day));
        } else {
            dateOfWeekValue.setText(mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale(LOCALE_VIETNAMESE)));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stored before branching so checkScheduleBook can tag the clicked confirm button.
        this.view = v;
        if (id == R.id.date_previous_cofirm) {
            // A day of 0 or one past the month's end is passed through. updateDatePicker relies on
            // mCalendar's lenient rollover to turn it into a real date.
            updateDatePicker(dateSchedule.getYear(), dateSchedule.getMonth(), dateSchedule.getDayOfMonth() - 1);
        } else if (id == R.id.date_next_cofirm) {
            updateDatePicker(dateSchedule.getYear(), dateSchedule.getMonth(), dateSchedule.getDayOfMonth() + 1);
        } else if (id == R.id.confirm_schedule_book_now) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this.view);
            }
            // "Book now" skips the time checks and always closes the dialog, with or without a
            // listener.
            dismiss();
        } else if (id == R.id.confirm_schedule_button) {
            checkScheduleBook();
        } else if (id == R.id.booking_share_btn) {
            if (tempShareBooking) {
                bookingShareBtn.setBackgroundResource(R.drawable.share_booking_disable_bkg);
                tempShareBooking = false;
            } else {
                bookingShareBtn.setBackgroundResource(R.drawable.share_booking_enable_bkg);
                tempShareBooking = true;
            }
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Runs for arrow moves as well, via dateSchedule.updateDate. It rewrites the same day,
        // month and year into mCalendar and leaves the time untouched.
        dateOfMonthValue.setText(getDayFormat(dayOfMonth, monthOfYear, year));
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.YEAR, year);
        setTextCurrentDay(view);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    // A schedule must lie between 15 minutes and 7 days from now
    private void checkScheduleBook() {
        // Checks run in a fixed order: past time, then more than MAX_SCHEDULE_TIME ahead, then
        // less than MIN_SCHEDULE_TIME ahead. Only the first failing check shows its toast, and the
        // dialog stays open.
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date(System.currentTimeMillis()));
        if (mCalendar.before(currentCalendar)) {
            Toast.makeText(getActivity(), R.string.alarm_history, Toast.LENGTH_SHORT).show();
        } else if (mCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() > Constants.MAX_SCHEDULE_TIME) {
            Toast.makeText(getActivity(), R.string.alarm_max_date, Toast.LENGTH_SHORT).show();
        } else if (mCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() < Constants.MIN_SCHEDULE_TIME) {
            Toast.makeText(getActivity(), R.string.alarm_low, Toast.LENGTH_SHORT).show();
        } else {
            // The Date travels to the listener as the view's tag; a listener reading it must cast
            // the tag back to Date. With no listener the dialog just closes.
            Date scheduleDate = new Date(mCalendar.getTimeInMillis());
            if (mOnClickListener != null) {
                view.setTag(scheduleDate);
                mOnClickListener.onClick(view);
            }
            dismiss();
        }
    }

    private String getDayFormat(int day, int month, int year) {
        // Month is zero-based, so it is shifted by one. Day 5, month 0 and year y give "05/01/y".
        // Values up to 9 get a leading zero.
        return new StringBuffer().append(day <= 9 ? "0" + day : String.valueOf(day)).append("/")
                .append((month + 1) <= 9 ? "0" + (month + 1) : String.valueOf(month + 1)).append("/")
                .append(year).toString();
    }

    /**
     * The picker is built only to carry a date. It registers this fragment as listener, but
     * nothing ever changes its date.
     */
    private DatePicker convertCalendar2DatePicker(Calendar calendar) {
        DatePicker datePicker = new DatePicker(getActivity());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        return datePicker;
    }

    private void updateDatePicker(int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set keeps hour and minute and normalizes overflow. Example: setting month 2
        // (March) with day 0 yields the last day of February. The normalized values are then
        // pushed into the hidden picker.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        dateSchedule.updateDate(mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private void setTimePickerTextColor() {
        Resources systemResources = Resources.getSystem();
        // The hour and minute NumberPickers are looked up by their framework id names. If the
        // current TimePicker layout lacks them, findViewById returns null and the setter skips it.
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourNumberPicker = timeSchedule.findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = timeSchedule.findViewById(minuteNumberPickerId);
        setNumberPickerTextColor(hourNumberPicker);
        setNumberPickerTextColor(minuteNumberPicker);
    }

    private void setNumberPickerTextColor(NumberPicker clrPicker) {
        if (clrPicker == null) {
            return;
        }

        final int count = clrPicker.getChildCount();
        int color = ContextCompat.getColor(getActivity(), R.color.ScheduleFragment_time_text_picker);
        for (int i = 0; i < count; i++) {
            View child = clrPicker.getChildAt(i);
            try {
                // The selector wheel colour lives in a private framework field, so it is reached
                // by reflection. A missing field, or a child that is not an EditText, throws. Each
                // child is caught and logged on its own, so the loop moves on.
                Field selectorWheelPaintField = clrPicker.getClass()
                        .getDeclaredField("mSelectorWheelPaint");
                selectorWheelPaintField.setAccessible(true);
                ((Paint) selectorWheelPaintField.get(clrPicker)).setColor(color);
                ((EditText) child).setTextColor(color);
                clrPicker.invalidate();
            } catch (Exception e) {
                LogFile.e("" + e);
            }
        }
    }
}
