/*
 * Looks up a feed item by the "feedId" intent extra and opens an ACTION_SEND share intent for it.
 * Items with a photo are shared as a JPEG stream with their description. Other items are shared as
 * plain text, with the video URL appended when there is one. Any share result finishes the screen,
 * and a missing item or image shows an error toast and finishes at once.
 */
package br.com.qx3.sunset.view.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ImageUtils;
import br.com.qx3.sunset.utils.ViewUtils;

/**
 * Tela para compartilhamento em redes sociais da publicação
 */
public class PublicationShare extends Activity {

    /**
     * Passed to startActivityForResult; onActivityResult does not check it.
     */
    private static final int REQUEST_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_share));
        ControllerFeed controllerFeed = new ControllerFeed(this);
        String feedId = getIntent().getStringExtra("feedId");
        Feed feed = controllerFeed.getFeedItem(feedId);
        // A missing or unknown id gives null here, so the screen shows an error and closes without
        // sharing.
        if(feed == null){
            ViewUtils.openToast(this, getString(R.string.message_on_erro));
            finish();
        }else if(feed.photo != null){
            shareImage(feed);
        }else {
            shareText(feed);
        }
    }

    private void shareImage(Feed feed){
        // The bitmap is looked up by the feed id, not read from the photo field; the photo field
        // is only used to choose this branch.
        Bitmap bitmap = ImageUtils.loadBitmap(this, feed.feedId);
        if(bitmap != null){
            // insertImage writes the bitmap into the media store and returns a content URI string,
            // or null when the insert fails; TextUtils.isEmpty catches both null and empty.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
            if(TextUtils.isEmpty(path)){
                ViewUtils.openToast(this, getString(R.string.message_on_erro));
                finish();
            }else {
                Intent intent = ShareCompat.IntentBuilder.from(this)
                        .setText(feed.feedDescription)
                        .setStream(Uri.parse(path))
                        .setType("image/jpeg")
                        .getIntent();
                startActivityForResult(intent, REQUEST_SHARE);
            }
        }else {
            ViewUtils.openToast(this, getString(R.string.message_on_erro));
            finish();
        }
    }

    private void shareText(Feed feed){
        String message = feed.feedDescription;
        if(feed.video != null){
            message += " " + feed.video.url;
        }
        Intent intent = ShareCompat.IntentBuilder.from(this)
                .setText(message)
                .setType("text/plain")
                .getIntent();
        startActivityForResult(intent, REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever the request code or result, so the screen closes even if the user
        // cancels the share.
        finish();
    }
}
