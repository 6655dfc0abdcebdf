/*
 * Composes a post from text plus at most one attachment, which is either photo bytes or a link
 * preview. The camera, gallery and link buttons start helper activities for a result.
 * onActivityResult stores the returned photo bytes or PostLink, and setPicture or setLink redraws
 * the preview, each clearing the other attachment. Sending runs on a background thread that stores
 * either a photo with the text as its description or a text feed entry with the optional link,
 * then starts SyncPublication and finishes the screen. The sending flag blocks repeat sends until
 * a failure resets it, and the event primary color tints the buttons, link URL and status bar.
 */
package br.com.qx3.sunset.view.publish;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerEventConfig;
import br.com.qx3.sunset.controller.ControllerPhotos;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.feed.PostLink;
import br.com.qx3.sunset.service.sync.SyncPublication;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.publish.camera.ViewPublishOpenCamera;
import br.com.qx3.sunset.view.publish.gallery.ViewPublishOpenGallery;
import br.com.qx3.sunset.view.publish.link.ViewPublishOpenLink;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ViewPublish extends AppCompatActivity {

    /**
     * Request codes for the helper activities; onActivityResult only tests for OPEN_LINK, so
     * results for OPEN_CAMERA, OPEN_GALLERY or any other code are all read as photo bytes.
     */
    private static final int OPEN_CAMERA = 101;
    private static final int OPEN_GALLERY = 102;
    private static final int OPEN_LINK = 103;

    // controller
    private ControllerEvent controllerEvent;
    private ControllerUser controllerUser;
    private ControllerPhotos controllerPhotos;
    private ControllerFeed controllerFeed;

    // variable
    private int eventColor;

    // view
    private TextView btnActionCamera;
    private TextView btnActionGallery;
    private TextView btnActionLink;
    private TextView btnRemovePicture;
    private EditText edtPublish;
    private ImageView imgPublish;
    private ImageView imgPictureUser;
    private TextView txtUserName;

    private TextView txtLinkTitle;
    private TextView txtLinkDescription;
    private TextView txtLinkUrl;

    private View lntPicture;
    private View btnActionSend;
    private ProgressDialog progressDialog;
    /**
     * Photo bytes from the camera or gallery helper, or null; after each result is handled, at
     * most one of photoData and postLink is non-null.
     */
    private byte[] photoData;
    private PostLink postLink;

    /**
     * Set before the worker thread starts and reset only in fail, since success finishes the
     * activity; this stops a second tap from sending the same post twice.
     */
    private boolean sending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        initController();
        // Must run before initViews and initLayout, because both read eventColor to tint views.
        initVariables();
        initViews();
        initListeners();
        initLayout();
    }

    /**
     * Instanciate the controllers
     */
    private void initController() {
        controllerEvent = new ControllerEvent(this);
        controllerUser = new ControllerUser(this);
        controllerPhotos = new ControllerPhotos(this);
        controllerFeed = new ControllerFeed(this);
    }

    private void initVariables() {
        eventColor = controllerEvent.getEventPrimaryColor();
    }

    /**
     * Get the view instances
     */
    private void initViews() {
        btnActionCamera = (TextView) findViewById(R.id.img_publish_camera);
        btnActionGallery = (TextView) findViewById(R.id.img_publish_gallery);
        btnActionLink = (TextView) findViewById(R.id.img_publish_link);
        btnActionSend = findViewById(R.id.img_publish_send);
        edtPublish = (EditText) findViewById(R.id.edt_publish);
        imgPublish = (ImageView) findViewById(R.id.img_publish);
        imgPictureUser = (ImageView) findViewById(R.id.img_publish_user_picture);
        txtUserName = (TextView) findViewById(R.id.txt_publish_user_name);
        lntPicture = findViewById(R.id.lnt_publish_picture);
        btnRemovePicture = (TextView) findViewById(R.id.img_publish_remove_picture);
        txtLinkTitle = (TextView) findViewById(R.id.txt_publish_link_title);
        txtLinkDescription = (TextView) findViewById(R.id.txt_publish_link_description);
        txtLinkUrl = (TextView) findViewById(R.id.txt_publish_link_url);
        txtLinkUrl.setTextColor(eventColor);
    }

    /**
     * Initiate the listeners
     */
    private void initListeners() {
        btnActionCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        btnActionGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        btnActionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink();
            }
        });

        btnRemovePicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeVisibilityPicture(false);
            }
        });

        btnActionSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post needs at least one of text, photo or link; with all three empty the tap
                // is ignored.
                if (TextUtils.isEmpty(edtPublish.getText())
                        && photoData == null
                        && postLink == null)
                    return;

                sendPublication();
            }
        });
    }

    /**
     * Instantiate the layout
     */
    private void initLayout() {
        String userName = controllerUser.getUserName();
        ProfileUtils.setPictureView(this
                , ImageLoaderUtils.getImageLoader()
                , ImageLoaderUtils.getImageLoaderOptions()
                , imgPictureUser
                , controllerUser.getUserId()
                , userName);
        btnActionCamera.setTextColor(eventColor);
        btnActionGallery.setTextColor(eventColor);
        btnActionLink.setTextColor(eventColor);
        btnRemovePicture.setTextColor(eventColor);
        txtUserName.setText(userName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(eventColor);
        }
        // Starts with the preview area hidden and no attachment held.
        changeVisibilityPicture(false);
    }

    /**
     * Open the activity that will open the camera
     */
    private void openCamera() {
        Intent intent = new Intent(this, ViewPublishOpenCamera.class);
        startActivityForResult(intent, OPEN_CAMERA);
    }

    /**
     * Open the activity that will open the gallery to pick an image
     */
    private void openGallery() {
        Intent intent = new Intent(this, ViewPublishOpenGallery.class);
        startActivityForResult(intent, OPEN_GALLERY);
    }

    /**
     * Open the activity that will open a dialog to type the link
     */
    private void openLink() {
        Intent intent = new Intent(this, ViewPublishOpenLink.class);
        startActivityForResult(intent, OPEN_LINK);
    }

    /**
     * Send the publication post to the server
     */
    private void sendPublication() {
        // Checked and set on the UI thread, since this is only reached from the send button's
        // click listener.
        if (sending)
            return;
        Log.d("Publish", "sendPublication");

        sending = true;
        AnalyticsUtils.registerAction(this, getString(R.string.action_new_post_send));

        // openLoading is called on the UI thread, where runOnUiThread runs its task at once, so
        // the dialog already exists when the worker later calls closeLoading.
        openLoading(getString(R.string.message_wait_send_publication));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String description = edtPublish.getText().toString();
                    // A photo takes priority: its text becomes the image description. Otherwise
                    // the text is posted with postLink, which may be null for a text-only post.
                    if (photoData != null) {
                        controllerPhotos.insertImage(photoData, description);
                    } else {
                        controllerFeed.newFeedText(description, postLink);
                    }
                    // success only queues the toast and finish on the UI thread, so the sync
                    // service is still started from this worker right after.
                    success();
                    startService(new Intent(ViewPublish.this, SyncPublication.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                }
                // Runs after both the success and failure paths, so the dialog is always
                // dismissed.
                closeLoading();
            }
        }).start();
    }

    /**
     * Show the feedback when the publication is being uploaded
     * Important: Must be open on an other thread
     */
    private void success() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String string;
                // The toast depends on the event setting: auto-approve gives the success message,
                // otherwise the other message; this check applies to text and link posts as well
                // as photos.
                boolean autoApprove = new ControllerEventConfig(ViewPublish.this).autoApprovePublicationPhoto();
                if (autoApprove) {
                    string = getString(R.string.message_send_publication_success);
                } else {
                    string = getString(R.string.message_send_publication);
                }
                ViewUtils.openToast(ViewPublish.this, string);

                finish();
            }
        });
    }

    /**
     * Show the feedback when the publication could not be sent
     * Important: Must be open on an other thread
     */
    private void fail() {
        // Cleared before the toast so the user can tap send again after an error.
        sending = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtils.openToast(ViewPublish.this, getString(R.string.message_on_erro));
            }
        });
    }

    /**
     * true only shows the container; false also clears both attachments and hides every preview
     * view, which is why the remove button discards either a photo or a link.
     */
    private void changeVisibilityPicture(boolean visible) {
        if (visible) {
            lntPicture.setVisibility(View.VISIBLE);
        } else {
            lntPicture.setVisibility(View.GONE);
            imgPublish.setImageBitmap(null);
            imgPublish.setVisibility(View.GONE);
            txtLinkTitle.setVisibility(View.GONE);
            txtLinkDescription.setVisibility(View.GONE);
            txtLinkUrl.setVisibility(View.GONE);
            photoData = null;
            postLink = null;
        }
    }

    /**
     * Set the picture that is on the variable to the view
     */
    private void setPicture() {
        if (photoData != null) {
            // Attaching a photo drops any link, so the two attachments never coexist.
            postLink = null;
            txtLinkTitle.setVisibility(View.GONE);
            txtLinkDescription.setVisibility(View.GONE);
            txtLinkUrl.setVisibility(View.GONE);
            // Decodes the full byte array into a bitmap just for the preview.
            imgPublish.setImageBitmap(BitmapFactory.decodeByteArray(photoData, 0, photoData.length));
            imgPublish.setVisibility(View.VISIBLE);
            changeVisibilityPicture(true);
        } else {
            changeVisibilityPicture(false);
        }
    }

    /**
     * Set the link that is on the variable to the view
     */
    private void setLink() {
        // A null link clears the preview and any held photo; for example, a link helper returning
        // RESULT_OK without the extra leaves nothing attached.
        changeVisibilityPicture(postLink != null);

        if (postLink != null) {
            photoData = null;
            imgPublish.setImageBitmap(null);
            imgPublish.setVisibility(View.GONE);
            // The link image loads asynchronously, and imgPublish becomes visible only when
            // loading completes, so a failed load keeps it hidden.
            if (!TextUtils.isEmpty(postLink.image)) {
                ImageLoaderUtils
                        .getImageLoader()
                        .displayImage(postLink.image, imgPublish, ImageLoaderUtils.getImageLoaderOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                imgPublish.setVisibility(View.VISIBLE);
                            }
                        });
            }

            txtLinkTitle.setText(postLink.title);
            txtLinkDescription.setText(postLink.description);
            txtLinkUrl.setText(postLink.url);

            // Each text field is shown only when its value is non-empty; e.g. a link with only a
            // URL shows just txtLinkUrl.
            txtLinkTitle.setVisibility(!TextUtils.isEmpty(postLink.title) ? View.VISIBLE : View.GONE);
            txtLinkDescription.setVisibility(!TextUtils.isEmpty(postLink.description) ? View.VISIBLE : View.GONE);
            txtLinkUrl.setVisibility(!TextUtils.isEmpty(postLink.url) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Open the loading dialog
     */
    private void openLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is reused; if it is already showing it is dismissed and shown again
                // with the new message.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ViewPublish.this);
                }

                progressDialog.setMessage(message);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Close the loading dialog if it is showing
     */
    private void closeLoading() {
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled helpers are ignored, keeping whatever attachment was already held.
        if (resultCode == RESULT_OK) {
            if (requestCode == OPEN_LINK) {
                postLink = (PostLink) data.getSerializableExtra("PARAM_POST_LINK_ITEM");
                setLink();
            } else {
                // The key must match the one the helpers put in their result, as the camera helper
                // does with "PARAM_PHOTO_DATA".
                photoData = data.getByteArrayExtra("PARAM_PHOTO_DATA");
                setPicture();
            }
        }
    }
}
