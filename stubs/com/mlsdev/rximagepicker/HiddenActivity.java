package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Replacement for RxImagePicker (com.mlsdev.rximagepicker, not served):
 * the invisible activity that starts the camera (the photo kept in a file of the app's)
 * or the gallery for result, and hands the image's Uri to RxImagePicker.
 */
public class HiddenActivity extends Activity {
    static final String SOURCE = "source";
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (getIntent().getSerializableExtra(SOURCE) == Sources.CAMERA) {
            File photo = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            mCameraUri = FileProvider.getUriForFile(this, getPackageName() + ".rximagepicker", photo);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            RxImagePicker.onImagePicked(null);
        } else {
            RxImagePicker.onImagePicked(mCameraUri != null ? mCameraUri : data.getData());
        }
        finish();
    }
}
