package com.mlsdev.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Replacement for RxImagePicker (com.mlsdev.rximagepicker, not served):
 * asks the camera or gallery app for an image through HiddenActivity and emits the Uri that comes back.
 * When the person cancels, the Observable completes without an item.
 */
public class RxImagePicker {
    private static PublishSubject<Uri> sPublishSubject;
    private final Context mContext;

    private RxImagePicker(Context context) {
        mContext = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    public Observable<Uri> requestImage(Sources source) {
        sPublishSubject = PublishSubject.create();
        mContext.startActivity(new Intent(mContext, HiddenActivity.class)
                .putExtra(HiddenActivity.SOURCE, source)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return sPublishSubject;
    }

    static void onImagePicked(Uri uri) {
        if (uri != null) {
            sPublishSubject.onNext(uri);
        }
        sPublishSubject.onComplete();
    }
}
