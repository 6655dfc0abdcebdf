/*
 * Runs as a short-lived bridge between the caller and the picker: onCreate starts the picker,
 * onActivityResult gets the choice, and a worker thread does the image work so the main thread
 * stays free. The progressDialog field is shared between the two stages: it is created on the main
 * thread just before the worker starts, and the worker's callback dismisses it on the main thread
 * before finishing.
 */
package br.com.qx3.sunset.view.publish.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.ImageUtils;

/**
 * Activity with no layout of its own. It opens the picture picker, then returns the scaled image
 * bytes of the chosen picture to the caller as PARAM_PHOTO_DATA.
 */
public class ViewPublishOpenGallery extends AppCompatActivity {
    private static final int PICK_IMAGE_REQUEST_CODE = 102;

    // view
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is recreated, savedInstanceState is non-null, so the picker opened the
        // first time is not opened again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a Uri goes on; a cancelled or empty result goes to
        // the else branch.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {

            // This must come before the thread starts, because the UI callback calls dismiss on
            // progressDialog, which stays null until openLoading runs.
            openLoading();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Uri uri = data.getData();
                    // Scaling runs on the worker thread, and its bytes go into the extra as they
                    // are returned.
                    final byte[] photoData = ImageUtils.scaleBitmap2(ViewPublishOpenGallery.this, uri);

                    // setResult, dismiss and finish act on the activity and the dialog, so the
                    // worker hands them back to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_PHOTO_DATA", photoData);
                            setResult(RESULT_OK, intent);
                            progressDialog.dismiss();
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            // A cancelled pick finishes without setting a result.
            finish();
        }
    }

    private void openLoading() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_wait_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither a touch outside nor back closes the dialog, so it stays up until the worker's
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
