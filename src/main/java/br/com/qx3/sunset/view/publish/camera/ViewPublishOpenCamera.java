/*
 * Captures a photo through the system camera app and returns it to the caller as bytes, with no
 * layout of its own. On first creation it checks camera and storage permissions on Android 6.0 and
 * above, asks for them if needed, then gets a new file from ControllerPhotos and launches
 * ACTION_IMAGE_CAPTURE writing to that file. The file path is kept in instance state, so if the
 * activity is recreated while the camera is open it waits for the result instead of relaunching.
 * On an OK capture a background thread scales the image into bytes returned under
 * "PARAM_PHOTO_DATA"; a cancel, denial or missing file just finishes.
 */
package br.com.qx3.sunset.view.publish.camera;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerPhotos;
import br.com.qx3.sunset.utils.ImageUtils;
import br.com.qx3.sunset.utils.PermissionUtils;
import br.com.qx3.sunset.utils.UriUtils;

import java.io.File;

public class ViewPublishOpenCamera extends AppCompatActivity {
    private static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 301;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 101;
    private static final String STATE_PHOTO_FILE = "photoFile";
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA};

    // controller
    private ControllerPhotos controllerPhotos;

    // variable
    private File photoFile;

    // view
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controllerPhotos = new ControllerPhotos(this);

        // A saved path means the camera was already launched before recreation, so only photoFile
        // is restored and onActivityResult will follow.
        String savedPhotoPath = savedInstanceState != null ? savedInstanceState.getString(STATE_PHOTO_FILE) : null;
        if (savedPhotoPath != null) {
            photoFile = new File(savedPhotoPath);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString(STATE_PHOTO_FILE, photoFile.getAbsolutePath());
        }
    }

    /**
     * Start the open camera activity
     */
    private void openCamera() {

        //On Android 6.0 and above, we need to check for permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.authorizedPermissions(this, PERMISSIONS)) {
            // The answer arrives in onRequestPermissionsResult, which calls openCamera again once
            // everything is granted.
            requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A null file finishes without setting a result, so the caller receives
            // RESULT_CANCELED and ignores it.
            photoFile = controllerPhotos.getNewPhoto();

            if (photoFile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getFileUri(this, photoFile));
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            } else {
                finish();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            openLoading();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Uri uri = UriUtils.getFileUri(ViewPublishOpenCamera.this, photoFile);
                    // Scaling runs off the UI thread; the bytes are then handed back to the UI
                    // thread to build the result.
                    final byte[] photoData = ImageUtils.scaleBitmap2(ViewPublishOpenCamera.this, uri);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_PHOTO_DATA", photoData);
                            setResult(RESULT_OK, intent);
                            // The result is set before finish so the caller's onActivityResult
                            // receives the bytes.
                            closeLoading();
                            finish();
                        }
                    });
                }
            }).start();
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // Every result is checked here. openCamera then re-checks every
            // permission in PERMISSIONS.
            if (allGranted(grantResults)) {
                openCamera();
            } else {
                finish();
            }
            // super is only called for this activity's own request code.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * An empty array, as after an interrupted request, counts as denied; e.g. [GRANTED, DENIED]
     * returns false and only [GRANTED, GRANTED] returns true.
     */
    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Open the loading dialog
     */
    private void openLoading() {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(getString(R.string.message_wait_loading));
        // The dialog cannot be dismissed, so the user waits until scaling completes and finish is
        // called.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Close the loading dialog if it is showing
     */
    private void closeLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
