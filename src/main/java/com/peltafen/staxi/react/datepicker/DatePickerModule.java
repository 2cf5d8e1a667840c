/*
 * A React Native module that opens the booking-time dialog and reports the user's choice to
 * JavaScript. showDatePicker builds ConfirmScheduleFragment from the given millisecond timestamp
 * and registers a click listener. The promise then resolves with a map holding catchedTime and
 * isSchedule. "Book now" gives the current time with isSchedule false; a validated confirmation
 * gives the chosen time with isSchedule true.
 */
package com.peltafen.staxi.react.datepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.peltafen.staxi.R;
import com.peltafen.staxi.react.RNBaseJavaModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.Calendar;
import java.util.Date;

public class DatePickerModule extends RNBaseJavaModule {
    Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Log.d("DatePickerTrace", "onDateSet: year = "+year+" --- month = "+month+" --- dayOfMonth ="+dayOfMonth);
        }
    };

    public DatePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void showDatePicker(double catchedTime,Promise promise){
        final Activity currentActivity = getCurrentActivity();
        if (checkNullActivity(promise)) {
            return;
        }
        Log.d("DatePickerTrace", "showDatePicker: date time = : "+catchedTime);
        // ConfirmScheduleFragment extends android.app.DialogFragment, so it needs the framework
        // FragmentManager rather than a support one.
        FragmentManager fm = currentActivity.getFragmentManager();
        ConfirmScheduleFragment confirmScheduleFragment = ConfirmScheduleFragment.newInstance(catchedTime);
        confirmScheduleFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment calls this listener only for the two buttons below. Any other id
                // would resolve the promise with an empty map.
                int id = v.getId();
                WritableMap writableMap = Arguments.createMap();
                if (id == R.id.confirm_schedule_book_now) {
                    writableMap.putDouble("catchedTime", System.currentTimeMillis());
                    writableMap.putBoolean("isSchedule", false);
                } else if(id == R.id.confirm_schedule_button){
                    // The tag is the Date that checkScheduleBook attached just before calling the
                    // listener. Its millisecond value crosses the bridge as a double.
                    writableMap.putDouble("catchedTime", ((Date)v.getTag()).getTime());
                    writableMap.putBoolean("isSchedule", true);
                }
                promise.resolve(writableMap);
            }
        });
        confirmScheduleFragment.show(fm, null);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, as NativeModules.DatePickerModule.
        return "DatePickerModule";
    }
}
