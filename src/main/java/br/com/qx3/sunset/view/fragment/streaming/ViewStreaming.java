/*
 * Plays the url of the Streaming passed under "streaming" in a VideoView with standard media
 * controls. A progress dialog opens at once and playback setup is posted 100 ms later. The dialog
 * closes when the player is prepared and starts. A playback error shows a toast and closes the
 * screen, and cancelling the dialog closes it too.
 */
package br.com.qx3.sunset.view.fragment.streaming;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.MediaController;
import android.widget.VideoView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.streaming.Streaming;
import br.com.qx3.sunset.utils.ViewUtils;

public class ViewStreaming extends Activity {
    private ProgressDialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streaming);

        openLoading();

        final Handler handler = new Handler();
        // Setup runs after onCreate has returned, with the loading dialog already on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startStreaming();
            }
        }, 100);
    }

    private void startStreaming() {
        Streaming streaming = (Streaming) getIntent().getSerializableExtra("streaming");
        VideoView videoview = (VideoView) findViewById(R.id.video_view);

        MediaController mediaController = new MediaController(this);
        videoview.setMediaController(mediaController);

        videoview.setVideoURI(Uri.parse(streaming.url));
        videoview.requestFocus();

        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                closeLoading();
            }
        });
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                openError();
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
    }

    private void openLoading() {
        dialogLoading = new ProgressDialog(this);
        dialogLoading.setMessage(getString(R.string.message_wait_loading));
        // Touches outside are ignored, but the back key still cancels the dialog and finishes the
        // activity.
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialogLoading.show();
    }

    private void closeLoading() {
        // The check matters because this also runs from onDestroy, where the dialog may already be
        // dismissed or never shown.
        if (dialogLoading != null && dialogLoading.isShowing())
            dialogLoading.dismiss();
    }

    private void openError() {
        ViewUtils.openToast(this, getString(R.string.message_on_erro));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity ends, as after openError's finish.
        closeLoading();
    }
}
