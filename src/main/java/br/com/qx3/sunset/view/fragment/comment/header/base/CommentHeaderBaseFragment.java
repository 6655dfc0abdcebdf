/*
 * Shows the post a comment thread belongs to, as a header with its author, date, description, like
 * state and optional thumbnail. Subclasses supply the layout and may add views, calling the super
 * methods first. The post is read from the host activity's intent in initController, along with
 * the event colour and the image loader. The views, listeners and setContent all dereference those
 * fields, so initController must run before them. Toggling a like writes through FeedUtils,
 * reloads the stored post and redraws only the like views.
 */
package br.com.qx3.sunset.view.fragment.comment.header.base;

import android.graphics.drawable.Drawable;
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
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.RequestImageFeed;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ImageUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class CommentHeaderBaseFragment extends BaseFragment {

    private TextView txtDescription;
    private TextView txtUserName;
    private TextView txtLikes;
    private ImageView imgUserPicture;
    /**
     * Protected so subclasses can attach listeners; it can be null when a layout lacks the view,
     * which is why setImage checks it.
     */
    protected ImageView imgHeaderPicture;
    private TextView txtDate;
    private TextView txtLikeIcon;

    private DisplayImageOptions imageLoaderOptions;
    private ImageLoader imageLoader;

    protected Feed feedItem;
    /**
     * The event's primary colour, used for the like icon and, in the link header, the URL text.
     */
    protected int eventColor;

    @Override
    protected void contentRequest() {

    }

    @Override
    protected void initController() {
        // The launching intent must carry this extra: setContent and every listener read feedItem
        // without checking it for null.
        feedItem = (Feed) getActivity().getIntent().getSerializableExtra("PARAM_FEED_ITEM");
        imageLoader = ImageLoader.getInstance();
        imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        eventColor = controllerEvent.getEventPrimaryColor();
    }

    @Override
    protected void initViews(View rootView) {

        // Resolved once here and applied to the date, description and user name below.
        int darkGrayColor = ContextCompat.getColor(getContext(), R.color.color_text_gray_dark);

        txtDescription = (TextView) rootView.findViewById(R.id.txt_comment_header_description);
        txtUserName = (TextView) rootView.findViewById(R.id.txt_feed_item_user_name);
        imgUserPicture = (ImageView) rootView.findViewById(R.id.img_feed_item_user_picture);
        txtDate = (TextView) rootView.findViewById(R.id.txt_feed_item_date);
        txtLikeIcon = (TextView) rootView.findViewById(R.id.icon_comment_like);
        txtLikes = (TextView) rootView.findViewById(R.id.txt_comment_header_likes);

        imgHeaderPicture = (ImageView) rootView.findViewById(R.id.img_comment_header_picture);

        //Change Colors
        txtDate.setTextColor(darkGrayColor);
        txtDescription.setTextColor(darkGrayColor);
        txtUserName.setTextColor(darkGrayColor);
        txtDate.setTextColor(darkGrayColor);

    }

    @Override
    protected void initListeners() {

        txtLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickLike();
            }
        });

        txtLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedUtils.actionOpenLikes(getContext(), feedItem);
            }
        });

        ((View) txtDate.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sits on the date view's parent, so a tap anywhere in that container
                // opens the author's profile built from feedItem.
                ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createFeedItemProfile(feedItem));
            }
        });

    }

    @Override
    protected String getScreenTitle() {
        return null;
    }

    @Override
    protected void setContent() {
        setUserInfo();
        setLikes();
        setImage();
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    /**
     * The description row is removed from layout (GONE) when the text is null or empty, so it
     * leaves no blank gap.
     */
    private void setUserInfo() {

        txtUserName.setText(feedItem.feedUserName);

        txtDate.setText(DateUtils.getDateEvent(getContext(), feedItem.feedDate));

        if (!TextUtils.isEmpty(feedItem.feedDescription)) {
            txtDescription.setText(feedItem.feedDescription);
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
        }

        ProfileUtils.setPictureView(getContext(), imageLoader, imageLoaderOptions, imgUserPicture, feedItem.feedUserId, feedItem.feedUserName);
    }

    /**
     * The text colour and background both come from feedItem's current like state combined with
     * eventColor, so this must run again whenever like changes.
     */
    private void setLikes() {
        txtLikeIcon.setTextColor(feedItem.getOptionTextColorLike(eventColor));
        Drawable bkgIcon = feedItem.getOptionIconLike(getContext(), eventColor);
        ViewCompat.setBackground(txtLikeIcon, bkgIcon);

        String messageLikes = feedItem.getMessageLikes(getContext());
        txtLikes.setText(messageLikes);
    }

    private void setImage() {
        if (imgHeaderPicture != null) {
            // The thumbnail is hidden only when there is no URL and no local file named "thumb_"
            // plus the feed id, for example "thumb_42" for feedId 42.
            if (TextUtils.isEmpty(feedItem.thumbUrl) && !ImageUtils.existFile(getContext(), "thumb_" + feedItem.feedId)) {
                imgHeaderPicture.setVisibility(View.GONE);
            } else {
                imgHeaderPicture.setVisibility(View.VISIBLE);

                // A remote URL takes precedence; the local file is loaded only when the URL is
                // empty, through a RequestImageFeed task.
                if (!TextUtils.isEmpty(feedItem.thumbUrl)) {
                    imageLoader.displayImage(feedItem.thumbUrl, imgHeaderPicture, imageLoaderOptions);
                } else {
                    ImageFile imageFile = new ImageFile();
                    imageFile.fileName = "thumb_" + feedItem.feedId;
                    new RequestImageFeed(getContext(), imgHeaderPicture, imageFile).execute();
                }

            }
        }
    }

    /**
     * Like Actions
     */
    public void itemClickLike() {
        // feedItem is the copy deserialized from the intent, so after the toggle its like flag and
        // count are refreshed from the stored post before setLikes redraws.
        FeedUtils.actionChangeLike(getContext(), feedItem);

        //Update feed likes
        ControllerFeed controllerFeed = new ControllerFeed(getContext());
        Feed feedAux = controllerFeed.getFeedItem(feedItem.feedId);
        feedItem.like = feedAux.like;
        feedItem.count_likes = feedAux.count_likes;

        setLikes();
    }

}
