/*
 * Carries out the user actions on a feed item: toggling its like, confirming and running a delete,
 * opening its comments, likes, photo or link, and sharing it. Most actions record an analytics
 * event first. The delete records it only when the user confirms, and the link opener only when a
 * link is present. The three open-screen actions pass the whole Feed to the next screen under the
 * "PARAM_FEED_ITEM" extra. Sharing is the only asynchronous path: it may ask for storage
 * permission, or download the photo, save it to a file and attach it before showing the chooser.
 */
package br.com.qx3.sunset.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.like.ControllerLike;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.feed.RequestDeletePublication;
import br.com.qx3.sunset.service.sync.SyncLike;
import br.com.qx3.sunset.view.fragment.comment.ViewOpenCommentsV2;
import br.com.qx3.sunset.view.fragment.like.ViewOpenLikes;
import br.com.qx3.sunset.view.fragment.photo.ViewOpenPhoto;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class FeedUtils {

    /**
     * Toggles the like from the item's current flag: a liked item is unliked, otherwise it is
     * liked, both keyed by feedId. This method does not update feedItem.like itself.
     */
    public static void actionChangeLike(Context context, final Feed feedItem) {
        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_like));

        ControllerLike controllerLike = new ControllerLike(context);
        if (feedItem.like) {
            controllerLike.removeLike(feedItem.feedId);
        } else {
            controllerLike.setLike(feedItem.feedId);
        }

        // The SyncLike service is started after the local change on every call, whether a like was
        // added or removed.
        Intent intent = new Intent(context, SyncLike.class);
        context.startService(intent);
    }

    /**
     * Shows a yes/no dialog, and nothing is deleted unless the user taps yes.
     * onClickListenerConfirm is invoked unconditionally on yes, so it must not be null.
     */
    public static void actionDelete(final Context context, final Feed feedItem, final DialogInterface.OnClickListener onClickListenerConfirm) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.message_feed_delete_title));
        alert.setMessage(context.getString(R.string.message_feed_delete_message));
        alert.setPositiveButton(context.getString(R.string.message_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_delete));

                // Order on yes: the local delete through ControllerFeed, then the
                // RequestDeletePublication request, then the caller's listener, then dismiss. The
                // listener therefore runs after both deletes have been issued.
                ControllerFeed controllerFeed = new ControllerFeed(context);
                controllerFeed.deleteFeedItem(feedItem);

                RequestDeletePublication requestDeletePublication = new RequestDeletePublication(context);
                requestDeletePublication.execute();

                onClickListenerConfirm.onClick(dialog, which);
                dialog.dismiss();
            }
        });
        alert.setNegativeButton(context.getString(R.string.message_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = alert.create();
        dialog.show();
    }

    public static void actionOpenComments(Context context, Feed feedItem) {

        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_comments));

        Intent intent = new Intent(context, ViewOpenCommentsV2.class);
        intent.putExtra("PARAM_FEED_ITEM", feedItem);
        context.startActivity(intent);
    }

    public static void actionOpenLikes(Context context, Feed feedItem) {

        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_likes));

        Intent intent = new Intent(context, ViewOpenLikes.class);
        intent.putExtra("PARAM_FEED_ITEM", feedItem);
        context.startActivity(intent);
    }

    public static void actionOpenPhoto(Context context, Feed feedItem) {

        AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_photo));

        Intent intent = new Intent(context, ViewOpenPhoto.class);
        intent.putExtra("PARAM_FEED_ITEM", feedItem);
        context.startActivity(intent);
    }

    /**
     * Shares the description as text and, when the item has a photo, also the photo as an image
     * stream.
     */
    public static void actionOpenShare(final Activity activity, final Feed feedItem) {

        AnalyticsUtils.registerAction(activity, activity.getString(R.string.action_click_feed_open_share));

        String text = feedItem.feedDescription;

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // Lets the receiving app read the content URI that is attached later as EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no photo URL the text is shared at once. With a photo, storage permission is needed
        // to save the image first.
        if (!TextUtils.isEmpty(feedItem.photoUrl)) {

            String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 123;

            // Permissions are granted at runtime only on Android 6.0 and later. When they are
            // missing, this call only requests them and returns, and nothing is shared. The answer
            // arrives in the activity's onRequestPermissionsResult with request code 123.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtils.authorizedPermissions(activity, PERMISSIONS)) {
                activity.requestPermissions(PERMISSIONS,REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
            }else {

                ImageLoader imageLoader = ImageLoaderUtils.getImageLoader();

                // Not cancelable by back or by an outside touch, so it stays until one of the two
                // loader callbacks below cancels it.
                final ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.message_wait_loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                imageLoader.loadImage(
                        feedItem.photoUrl
                        , ImageLoaderUtils.getImageLoaderOptions()
                        , new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressDialog.cancel();
                                Toast.makeText(activity, R.string.message_on_erro, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                // The name depends only on the feed id. For example, feedId "abc"
                                // has hashCode 96354 and gives "Image_96354.png". A negative hash
                                // keeps its minus sign.
                                String fileName = "Image_" + feedItem.feedId.hashCode() + ".png";
                                File file = ImageUtils.saveBitmapExternal(loadedImage, fileName);

                                // If saving fails, the chooser still opens and shares only the
                                // text.
                                if (file != null) {

                                    Uri photoURI = UriUtils.getFileUri(activity, file);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                                    shareIntent.setType("image/*");
                                } else {
                                    shareIntent.setType("text/plain");
                                }

                                progressDialog.cancel();
                                activity.startActivity(Intent.createChooser(shareIntent, "Share..."));
                            }
                        });
            }

        } else {
            shareIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(shareIntent, "Share..."));
        }
    }

    /**
     * Does nothing, including no analytics event, when feedLinkUrl is null or empty.
     */
    public static void actionOpenUrl(Context context, Feed feedItem) {
        if (!TextUtils.isEmpty(feedItem.feedLinkUrl)) {

            AnalyticsUtils.registerAction(context, context.getString(R.string.action_click_feed_open_url));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opened by whichever app handles ACTION_VIEW for the link's scheme.
            intent.setData(Uri.parse(feedItem.feedLinkUrl));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this link; the tap is ignored.
            }
        }
    }
}
