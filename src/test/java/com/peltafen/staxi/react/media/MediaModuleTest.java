/*
 * Robolectric tests that call MediaModule as JavaScript would, through a fresh JsSide host, and
 * then inspect Android's shadows to see the effect. The notification test reads back the posted
 * notification and its content intent. The ringtone test watches the media players and the
 * vibrator while main-looper time is advanced. The image test follows each request from the host
 * activity to the picker activity, and from there to the gallery or camera request it starts.
 * startPicker stores the picker it builds in pickerActivity, and each later receiveResult call
 * delivers the result to that picker.
 */
package com.peltafen.staxi.react.media;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.mlsdev.rximagepicker.HiddenActivity;
import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.MainActivity;
import com.peltafen.staxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8, 9 and 10: MediaModule's notification, ringtone and image pick.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaModuleTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own host
     * activity and its own module.
     */
    private final JsSide js = new JsSide();
    private final MediaModule media = js.module(MediaModule.class);

    @Test
    public void notificationOpensMainActivityWithBookData() {
        media.addNotification("Staxi", "Có chuyến đi mới");
        NotificationManager manager = (NotificationManager) js.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The module posts under id 1755, and the removal check near the end looks up the same id.
        Notification notification = shadowOf(manager).getNotification(1755);
        assertEquals("Staxi", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Có chuyến đi mới", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_person, notification.getSmallIcon().getResId());

        // The shadow of the PendingIntent gives back the Intent it wraps, so the target and extras
        // can be checked without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The intent goes through a Parcel and back, so the extra must survive marshalling as it
        // would when the system delivers it.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent parcelled = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the unparcelled extras could not find BookTranferData's class when
        // reading the Parcelable back.
        parcelled.setExtrasClassLoader(BookTranferData.class.getClassLoader());
        BookTranferData data = parcelled.getParcelableExtra(MediaModule.BOOK_DATA);
        // navigationDirect holds the ordinal of the FromIndex value, not the enum itself.
        assertEquals(MediaModule.FromIndex.NOTIFICATION_TO.ordinal(), data.navigationDirect);
        assertEquals(6, data.notificationType);

        media.removeNotification();
        assertNull(shadowOf(manager).getNotification(1755));
    }

    @Test
    public void ringtonePlaysAndVibratesUntilItsTimeout() {
        // Registers the ringtone's resource URI with a 1000 ms duration and no preparation delay,
        // so the shadow player knows that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.peltafen.staxi/" + R.raw.staxi_ringtone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer as it is made: index 0 is the ringtone, index 1 is the notify
        // sound played later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Vibrator vibrator = (Vibrator) js.activity.getSystemService(Context.VIBRATOR_SERVICE);

        // With argument 2, the test expects the player and the vibrator to be stopped by the time
        // 2000 ms of main-looper time has passed.
        media.playRingtone(2);
        MediaPlayer player = players.get(0);
        assertEquals(R.raw.staxi_ringtone, ((ShadowMediaPlayer) Shadow.extract(player)).getSourceResId());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Runs every main-looper task due within 2000 ms. The clip lasts only 1000 ms but loops,
        // so it is the timeout that stops it, not the end of the media.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        // END is the state after release(), so the timeout both stops the player and frees it.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());

        // The notify sound is checked after the host activity has been paused, stopped and
        // destroyed, and it must still play.
        js.controller.pause().stop().destroy();
        media.playNotifyCommand();
        assertTrue(players.get(1).isPlaying());
        media.stopSound();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(players.get(1))).getState());
    }

    @Test
    public void imageFromGalleryOrCameraResolvesItsUri() {
        JsSide.Answer photo = new JsSide.Answer();
        media.getImageFromPhoto(photo);
        ShadowActivity.IntentForResult gallery = startPicker();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with the picked URI to the picker, which resolves the answer with
        // that URI as a string.
        shadowOf(pickerActivity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), photo.value);

        JsSide.Answer camera = new JsSide.Answer();
        media.getImageFromCamera(camera);
        ShadowActivity.IntentForResult capture = startPicker();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to the EXTRA_OUTPUT URI it was given, so the result carries no data
        // and the answer is that URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(pickerActivity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(output.toString(), camera.value);

        JsSide.Answer cancelled = new JsSide.Answer();
        media.getImageFromPhoto(cancelled);
        ShadowActivity.IntentForResult cancel = startPicker();
        shadowOf(pickerActivity).receiveResult(cancel.intent, Activity.RESULT_CANCELED, null);
        // A cancel completes the answer with null rather than leaving it pending.
        assertTrue(cancelled.isDone());
        assertNull(cancelled.value);
    }

    private HiddenActivity pickerActivity;

    /** Android starts the picker's activity, which asks the camera or gallery app. */
    private ShadowActivity.IntentForResult startPicker() {
        // The host activity's next started intent is the one for the picker; building and creating
        // HiddenActivity with it makes the picker start the gallery or camera request.
        pickerActivity = Robolectric.buildActivity(HiddenActivity.class, shadowOf(js.activity).getNextStartedActivity()).create().get();
        return shadowOf(pickerActivity).getNextStartedActivityForResult();
    }
}
