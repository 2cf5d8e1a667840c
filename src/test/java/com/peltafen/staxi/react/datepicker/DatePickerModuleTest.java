/*
 * Shows DatePickerModule's schedule dialog on the JsSide activity and works its buttons. The tests
 * check the dates it displays, the share toggle's background, the map it resolves and the toasts
 * for the times it refuses. The show helper idles the main looper after the call so that the
 * dialog is up before it takes the latest dialog from Robolectric.
 */
package com.peltafen.staxi.react.datepicker;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the schedule picker that DatePickerModule shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerModuleTest {
    /**
     * One minute in milliseconds, used both to build the refused times and as the tolerance for
     * the book-now time.
     */
    private static final long MINUTE = 60 * 1000L;
    private final JsSide js = new JsSide();
    private final DatePickerModule module = js.module(DatePickerModule.class);

    @Test
    public void scheduleADayAheadOrBookNow() {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, 1);
        JsSide.Answer scheduled = new JsSide.Answer();
        Dialog dialog = show(time.getTimeInMillis(), scheduled);
        TextView date = dialog.findViewById(R.id.date_value_confirm);
        // The dialog must show the given time's day, one day ahead, as dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(time.getTime()), date.getText().toString());

        // The next button moves the shown date on by one day, and the picked time moves with it,
        // as the catchedTime check below shows.
        dialog.findViewById(R.id.date_next_cofirm).performClick();
        time.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(time.getTime()), date.getText().toString());

        // The share button switches its background from the disabled drawable to the enabled one;
        // the resource id is read back from the drawable's shadow.
        assertEquals(R.drawable.share_booking_disable_bkg, shareBackground(dialog));
        dialog.findViewById(R.id.booking_share_btn).performClick();
        assertEquals(R.drawable.share_booking_enable_bkg, shareBackground(dialog));

        dialog.findViewById(R.id.confirm_schedule_button).performClick();
        ReadableMap result = (ReadableMap) scheduled.value;
        // Confirming resolves the time two days ahead as catchedTime, a double that is read back
        // as a long, with isSchedule set to true.
        assertEquals(time.getTimeInMillis(), (long) result.getDouble("catchedTime"));
        assertTrue(result.getBoolean("isSchedule"));

        JsSide.Answer now = new JsSide.Answer();
        show(time.getTimeInMillis(), now).findViewById(R.id.confirm_schedule_book_now).performClick();
        assertFalse(((ReadableMap) now.value).getBoolean("isSchedule"));
        // Book now ignores the given time: isSchedule is false and catchedTime is the current
        // time, allowed to be off by up to one minute.
        assertEquals(System.currentTimeMillis(), ((ReadableMap) now.value).getDouble("catchedTime"), MINUTE);
    }

    @Test
    public void refusesThePastUnderFifteenMinutesAndOverSevenDays() {
        long now = System.currentTimeMillis();
        // One hour ago, five minutes ahead and eight days ahead each fall outside the accepted
        // window. Each must show the toast at the same index and leave the promise open.
        long[] times = {now - 60 * MINUTE, now + 5 * MINUTE, now + 8 * 24 * 60 * MINUTE};
        int[] toasts = {R.string.alarm_history, R.string.alarm_low, R.string.alarm_max_date};
        for (int i = 0; i < times.length; i++) {
            JsSide.Answer answer = new JsSide.Answer();
            show(times[i], answer).findViewById(R.id.confirm_schedule_button).performClick();
            assertEquals(js.activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(answer.isDone());
        }
    }

    @Test
    public void withNoActivityInFrontTheCallIsRejected() {
        // Once the activity is destroyed, the call must reject with a NullPointerException instead
        // of showing a dialog.
        js.controller.pause().stop().destroy();
        JsSide.Answer answer = new JsSide.Answer();
        module.showDatePicker(System.currentTimeMillis(), answer);
        assertTrue(answer.error instanceof NullPointerException);
    }

    private Dialog show(long time, JsSide.Answer answer) {
        module.showDatePicker(time, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads which drawable resource the share button's background was created from, using
     * Robolectric's drawable shadow.
     */
    private static int shareBackground(Dialog dialog) {
        return shadowOf(dialog.findViewById(R.id.booking_share_btn).getBackground()).getCreatedFromResId();
    }
}
