/*
 * Shows one feed photo with its like, comment and share controls, colored and hidden according to
 * the current event. The BaseFragment hooks fill in the state: initController reads the Feed from
 * the arguments and the event settings, initViews binds the widgets, and setContent runs only when
 * both the feed item and the event exist. setContent loads the thumbnail, then the full photo, and
 * draws the action row. The feedItem field is shared by every handler. It is replaced by a fresh
 * copy from ControllerFeed on later resumes and after each like toggle, so counts and icons are
 * redrawn from that copy.
 */
package br.com.qx3.sunset.view.fragment.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.model.ImageFile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.RequestImageFeed;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ViewOpenPhotoFragment extends BaseFragment {

    /**
     * Stays true until the first onResume, so only the resumes after it reload and redraw the feed
     * item.
     */
    private boolean start = true;
    private ImageView imageView;

    private TextView txtComments;
    private TextView txtCommentCount;
    private TextView txtCommentIcon;
    private View imgSeparator;

    private TextView txtLikes;
    private TextView txtLikeCount;
    private TextView txtLikeIcon;

    private TextView txtShare;
    private View viewError;

    private Feed feedItem;
    private Event event;
    private int eventColor;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    private ControllerFeed controllerFeed;

    /**
     * Per-event visibility switches. Each one hides its action when set; they stay false, so all
     * actions show, when there is no current event.
     */
    private boolean hideFeedComment;
    private boolean hideFeedLike;
    private boolean hideFeedShare;

    /**
     * Stores the feed item under "PARAM_FEED_ITEM", the same key initController reads back, so
     * both places must keep using that key.
     */
    public static ViewOpenPhotoFragment newInstance(final Feed feedItem) {
        ViewOpenPhotoFragment fragment = new ViewOpenPhotoFragment();
        Bundle params = new Bundle();
        params.putSerializable("PARAM_FEED_ITEM", feedItem);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_view_open_photo;
    }

    @Override
    protected void initController() {
        feedItem = (Feed) getArguments().getSerializable("PARAM_FEED_ITEM");
        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        event = controllerEvent.getCurrentEvent();
        eventColor = controllerEvent.getEventPrimaryColor();
        controllerFeed = new ControllerFeed(getContext());
        imageLoader = ImageLoader.getInstance();
        imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();

        // With no current event the hide flags keep their default false, and setContent draws
        // nothing in that case either.
        if (event != null) {
            FeedConfig feedConfig = event.getFeedConfig();
            hideFeedComment = feedConfig.hideFeedComment;
            hideFeedLike = feedConfig.hideFeedLike;
            hideFeedShare = feedConfig.hideFeedShare;
        }
    }

    @Override
    protected void initViews(View view) {

        // The shared feed-item layout includes a delete icon, which is always hidden on this
        // screen.
        TextView iconDelete = (TextView) view.findViewById(R.id.icon_feed_item_delete);
        iconDelete.setVisibility(View.GONE);

        imageView = (ImageView) view.findViewById(R.id.img_open_photo);
        txtComments = (TextView) view.findViewById(R.id.txt_feed_item_comments);
        txtCommentCount = (TextView) view.findViewById(R.id.txt_feed_item_count_comments);
        txtCommentIcon = (TextView) view.findViewById(R.id.icon_feed_item_comment);
        imgSeparator = view.findViewById(R.id.img_feed_item_separator);

        txtLikes = (TextView) view.findViewById(R.id.txt_feed_item_likes);
        txtLikeCount = (TextView) view.findViewById(R.id.txt_feed_item_count_likes);
        txtLikeIcon = (TextView) view.findViewById(R.id.icon_feed_item_like);

        txtShare = (TextView) view.findViewById(R.id.icon_feed_item_share);
        viewError = (View) view.findViewById(R.id.txt_open_photo_error);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume after the first, reload the item by its id and redraw likes and
        // comments, so counts changed while another screen was in front show up here.
        if(!start){
            refreshFeedItem();
            setActionComments();
            setActionLike();
        }else{
            start = false;
        }
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    protected void setContent() {
        // Both values are needed: the feed item supplies the URLs and counts, and the event
        // supplies the hide flags used by the action setters.
        if (feedItem != null && event != null) {
            setThumb();
            setOptionActions();
        }
    }

    /**
     * Loads the small thumbnail first. Only when that finishes does setImage replace it with the
     * full photo in the same ImageView. A failed thumbnail shows the error view and never requests
     * the full photo.
     */
    private void setThumb() {
        if (!TextUtils.isEmpty(feedItem.thumbUrl)) {
            imageLoader.displayImage(feedItem.thumbUrl, imageView, imageLoaderOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    setImage();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    openError();
                }
            });
        } else {
            // Without a thumbnail URL the image is requested by the file name "thumb_" plus the
            // feed id, so feed "42" gives "thumb_42". This branch never calls setImage, so the
            // full photo is not loaded.
            ImageFile imageFile = new ImageFile();
            imageFile.fileName = "thumb_" + feedItem.feedId;
            new RequestImageFeed(getContext(), imageView, imageFile).execute();
        }
    }

    /**
     * Loads the full-size photo by URL through the image loader. Without a URL it uses the bare
     * feed id as the file name, with no "thumb_" prefix.
     */
    private void setImage() {
        if (!TextUtils.isEmpty(feedItem.photoUrl)) {
            imageLoader.displayImage(feedItem.photoUrl, imageView, imageLoaderOptions);
        } else {
            ImageFile imageFile = new ImageFile();
            imageFile.fileName = feedItem.feedId;
            new RequestImageFeed(getContext(), imageView, imageFile).execute();
        }
    }

    /**
     * The separator is hidden only when all three actions are hidden; if any one stays visible,
     * the separator stays too.
     */
    private void setOptionActions() {
        setActionLike();
        setActionComments();
        setActionShare();
        if(hideFeedLike && hideFeedShare && hideFeedComment) {
            imgSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the like area from the current feedItem. It is called at setup, on resume and after
     * each toggle, and each call replaces the click listeners set by the previous one.
     */
    private void setActionLike() {
        // The likes text row appears only when there is at least one like. With zero likes, only
        // the count "0" and the icon remain.
        if (feedItem.count_likes > 0) {
            String messageLike = feedItem.getMessageLikeCount(getContext());
            txtLikes.setText(messageLike);
            txtLikes.setVisibility(View.VISIBLE);
        } else {
            txtLikes.setVisibility(View.GONE);
        }

        txtLikeCount.setText(String.valueOf(feedItem.count_likes));
        // The icon color and background depend on the item's like state and on the event color, so
        // both flip after a toggle.
        txtLikeIcon.setTextColor(feedItem.getOptionTextColorLike(eventColor));

        Drawable bkgIcon = feedItem.getOptionIconLike(getContext(), eventColor);
        ViewCompat.setBackground(txtLikeIcon, bkgIcon);

        txtLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the like, then reload the item from ControllerFeed and redraw, so the new
                // count and icon state come from the stored copy rather than from the old object.
                FeedUtils.actionChangeLike(getContext(), feedItem);
                refreshFeedItem();
                setActionLike();
            }
        });

        txtLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtils.actionOpenLikes(getContext(), feedItem);
            }
        });

        // Hiding is applied last so that it overrides every visibility set above.
        if(hideFeedLike) {
            txtLikeCount.setVisibility(View.GONE);
            txtLikeIcon.setVisibility(View.GONE);
            txtLikes.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern as setActionLike. The comment icon takes the event color for its
     * text and a fixed light gray for its background, regardless of the item's state.
     */
    private void setActionComments() {
        if (feedItem.count_comments > 0) {
            String messageComment = feedItem.getMessageCommentCount(getContext());
            txtComments.setText(messageComment);
            txtComments.setVisibility(View.VISIBLE);
        } else {
            txtComments.setVisibility(View.GONE);
        }

        txtCommentCount.setText(String.valueOf(feedItem.count_comments));
        txtCommentIcon.setTextColor(eventColor);

        Drawable bkgIcon = feedItem.getOptionsIcon(getContext(), ContextCompat.getColor(getContext(), R.color.color_bkg_gray_light));

        ViewCompat.setBackground(txtCommentIcon, bkgIcon);

        txtCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the icon and the comments text open the comments, using the activity as
                // context.
                FeedUtils.actionOpenComments(getActivity(), feedItem);
            }
        });

        txtComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtils.actionOpenComments(getActivity(), feedItem);
            }
        });

        if(hideFeedComment) {
            txtCommentCount.setVisibility(View.GONE);
            txtCommentIcon.setVisibility(View.GONE);
            txtComments.setVisibility(View.GONE);
        }
    }

    /**
     * Share has no count; this only sets the color, the click action and the hide flag.
     */
    private void setActionShare() {
        txtShare.setTextColor(eventColor);
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtils.actionOpenShare(getActivity(), feedItem);
            }
        });

        if(hideFeedShare) {
            txtShare.setVisibility(View.GONE);
        }
    }

    private void openError() {
        viewError.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void contentRequest() {
    }

    protected Feed getFeedItem() {
        return feedItem;
    }

    /**
     * Replaces the held item with the stored one for the same id, and every later redraw reads
     * this new object.
     */
    private void refreshFeedItem(){
        feedItem = controllerFeed.getFeedItem(feedItem.feedId);
    }
}
