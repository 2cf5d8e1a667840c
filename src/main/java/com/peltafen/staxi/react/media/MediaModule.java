/*
 * Exposes sound, vibration, a single status-bar notification and image picking to React Native.
 * playRingtone and playRingtoneWithBusyTimeout start a vibration and a MediaPlayer, then post one
 * delayed Runnable on the shared handler that stops both. Every play or stop call first clears
 * that handler, so the delayed stop must be posted after the starts, and any later play or stop
 * call cancels a pending one. addNotification and removeNotification share one notification ID, so
 * at most one such notification is shown at a time. The image methods settle their Promise with a
 * URI string, with null when the picker completes empty, or with the error.
 */
package com.peltafen.staxi.react.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.peltafen.staxi.R;
import com.peltafen.staxi.react.RNBaseJavaModule;
import com.peltafen.staxi.utils.LogFile;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class MediaModule extends RNBaseJavaModule {
    /**
     * Shared by addNotification and removeNotification; posting again under this ID replaces the
     * earlier notification.
     */
    private static final int NOTIFICATION_ID = 1755;
    public static final String BOOK_DATA = "BOOK_DATA";
    public static final int EXTRA_NAVIGATION_FORWARD_INVITE = 0x06;
    /**
     * Created lazily by stopHandler on the Looper of the thread that first calls it; stopDelayed
     * does nothing while it is still null.
     */
    private Handler handler;
    /**
     * Fetched from the current activity on the first playVibrator call that has one, then reused;
     * stays null if no activity was ever available.
     */
    private Vibrator mVibrator;
    /**
     * The current player, or null after stopSound has released it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * định nghĩa các màn hình mở mới
     */
    public enum FromIndex {
        /**
         * These values travel as ordinal() in BookTranferData.navigationDirect, so inserting or
         * reordering constants changes the numbers a receiver reads.
         */
        UNKNOWN, // ko xac dinh
        ACCOUNT_TO, // tai khoan
        GROUP_ACTIVITY_TO, // nhom - hoat dong
        NOTIFICATION_TO, // notification
        GROUP_ACTIVITY_BACK, // nhom - hoat dong quay lai
        HISTORY_TO; // lich su chuyen di
    }

    public MediaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MediaModule";
    }

    @ReactMethod
    public void addNotification(String title, String content) {
        // The activity supplies both the class to reopen and the context for the notification, so
        // without one the call is dropped silently.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Prepare intent which is triggered if the
        // notification is selected

        Intent intent = new Intent(activity, activity.getClass());
        // SINGLE_TOP lets an instance of the activity already on top receive the tap through
        // onNewIntent instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        BookTranferData data = new BookTranferData();
        // NOTIFICATION_TO.ordinal() is 3; the receiving screen reads these numbers back from the
        // BOOK_DATA extra.
        data.navigationDirect = FromIndex.NOTIFICATION_TO.ordinal();
        data.notificationType = EXTRA_NAVIGATION_FORWARD_INVITE;
        intent.putExtra(BOOK_DATA, data);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // overwrites its extras with this BookTranferData.
        PendingIntent pIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Build notification
        removeNotification();
        NotificationCompat.Builder noti = new NotificationCompat.Builder(activity);
        if (title != null) {
            noti.setContentTitle(title);
        }
        if (content != null) {
            noti.setContentText(content);
        }
        noti.setSmallIcon(R.drawable.ic_person);
        // Auto-cancel dismisses the notification when the user taps it.
        noti.setAutoCancel(true);

        noti.setContentIntent(pIntent);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(NOTIFICATION_ID, noti.build());
    }

    @ReactMethod
    public void removeNotification() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * Stops and releases any previous player first, so only one sound plays at a time; falls back
     * to the React context when no activity is present. With isBusy true the sound loops until
     * stopSound.
     */
    public void playSound(int raw, boolean isBusy) {
        LogFile.e("playSound ################ ==" + getCurrentActivity());
        Activity activity = getCurrentActivity();
        stopSound();
        mediaPlayer = MediaPlayer.create(activity != null ? activity : mReactContext, raw);
        mediaPlayer.setLooping(isBusy);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                Log.d("BacHK", "onPrepared: start media");
            }
        });
        // MediaPlayer.create da prepare san nen onPrepared khong duoc goi
        mediaPlayer.start();
    }

    public void playSound(boolean isBusy) {
        playSound(R.raw.staxi_ringtone, isBusy);
    }

    /**
     * Cancels any running vibration first; for example {0, 3000} vibrates once for 3 s starting
     * immediately.
     */
    public void playVibrator(long[] pattern) {
        Activity activity = getCurrentActivity();

        stopVibrator();
        if (mVibrator == null && activity != null) {
            mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (mVibrator != null) {
            // pattern là mảng thời gian chờ và rung lần lượt ms
            // -1 là không lặp lại
            mVibrator.vibrate(pattern, -1);
        }
    }

    @ReactMethod
    public void playRingtone(int secondTimeOut) {
        Log.e("BacHK", "playRingtone: called");
        // Order matters: playVibrator and playSound each clear the handler, so stopDelayed must
        // come last or its stop would be discarded. Those two calls also create the handler, so
        // stopDelayed finds it non-null. A secondTimeOut of 4 gives a 4000 ms looping ring.
        playVibrator(new long[]{0, 3000});
        playSound(true);
        stopDelayed(secondTimeOut * 1000);
    }

    @ReactMethod
    public void playNotifyCommand() {
        // Rings, looping, for 4 s.
        playRingtone(4);
    }

    /**
     * The sound plays once without looping, vibration runs for 4000 ms, and both are stopped after
     * 5000 ms.
     */
    public void playRingtoneWithBusyTimeout() {
        playSound(false);
        playVibrator(new long[]{0, 4000});
        stopDelayed(5000);
    }

    /**
     * Posts one Runnable that stops sound and vibration after milis ms; any play or stop call made
     * before then removes it from the handler.
     */
    private void stopDelayed(int milis) {
        if (handler == null) {
            LogFile.e("MediaModule stopDelayed handler = null ");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSound();
                stopVibrator();
            }
        }, milis);
    }

    @ReactMethod
    public void stopSound() {
        LogFile.e("stopSound ################");
        try {
            // Also drops the pending delayed stop, so a manual stop replaces a scheduled one.
            stopHandler();
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            LogFile.e("", e);
        }
    }

    public void stopVibrator() {

        stopHandler();
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Stops sound and vibration and removes the notification in one call.
     */
    public void stop() {
        stopSound();
        stopVibrator();
        removeNotification();
    }

    /**
     * Removes every pending callback and message, including any delayed stop posted by
     * stopDelayed.
     */
    public void stopHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
    }


    @ReactMethod
    @SuppressLint("CheckResult")
    public void getImageFromCamera(final Promise promise) {
        // firstElement turns the picker stream into a Maybe: a URI resolves with its string, an
        // error rejects, and completion with no image resolves null, so the Promise is settled
        // once.
        RxImagePicker.with(getCurrentActivity()).requestImage(Sources.CAMERA).firstElement()
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        promise.resolve(uri.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // người dùng huỷ chọn ảnh
                        promise.resolve(null);
                    }
                });
    }
    @ReactMethod
    @SuppressLint("CheckResult")
    public void getImageFromPhoto(final Promise promise) {
        // Settles the Promise in the same three ways as getImageFromCamera, using the gallery as
        // the source.
        RxImagePicker.with(getCurrentActivity()).requestImage(Sources.GALLERY).firstElement()
                .subscribe(new Consumer<Uri>() {
                    @Override
                    public void accept(@NonNull Uri uri) throws Exception {
                        promise.resolve(uri.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        promise.reject(throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // người dùng huỷ chọn ảnh
                        promise.resolve(null);
                    }
                });
    }
}
