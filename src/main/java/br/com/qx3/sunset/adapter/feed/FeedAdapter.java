/*
 * Binds a list of Feed entries into a RecyclerView as four row kinds: an optional banner header at
 * position zero, plus text, photo and link posts. getItemViewType picks the kind, and
 * onCreateViewHolder inflates its layout. The ViewHolder then looks up its views once and hides
 * the like, comment and share controls as the event's feed config says. onBindViewHolder fills
 * each row through setInfos and setActions, which forward clicks to a FeedItemClick. The event,
 * colours and hide flags are read once in the constructor and shared by every row, and each public
 * list method notifies the adapter after changing the list.
 */
package br.com.qx3.sunset.adapter.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.ImageFile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.FeedConfig;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.RequestImageFeed;
import br.com.qx3.sunset.utils.FeedType;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ImageUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.feed.FeedItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {

    /**
     * Adapter view types, separate from the FeedType values on the Feed model; onCreateViewHolder
     * and the ViewHolder constructor branch on these.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_PHOTO = 2;
    private static final int TYPE_LINK = 3;

    /**
     * Held by reference, not copied: addItems and removeItem change this list in place, and
     * updateItems swaps in another list object.
     */
    private List<Feed> feedItems;
    private FeedItemClick feedItemClick;
    private Context context;
    /**
     * When true, position 0 is drawn as the event banner, so the Feed at index 0 takes that row
     * and its own fields are never bound.
     */
    private boolean existHeader;
    /**
     * In moderation mode each row shows approve and disapprove buttons instead of the action bar,
     * and the flag is passed to Feed.getFeedViewAlpha to set the row's transparency.
     */
    private boolean moderation;
    private Event event;
    private int eventColor;
    private int darkGrayColor;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptionsFeed;
    private DisplayImageOptions imageLoaderOptionsBanner;
    private DisplayImageOptions imageLoaderOptionsAvatar;

    /**
     * Copied from the event's FeedConfig at construction, so later config changes do not reach an
     * existing adapter.
     */
    private boolean hideLike, hideComment, hideShare;

    public FeedAdapter(Context context, List<Feed> feedItems, FeedItemClick feedItemClick, boolean existHeader, boolean moderation) {

        this.feedItems = feedItems;
        this.context = context;
        this.existHeader = existHeader;
        this.moderation = moderation;
        // The current event must be non-null here, because its FeedConfig is read below without a
        // check.
        ControllerEvent controllerEvent = new ControllerEvent(context);
        this.event = controllerEvent.getCurrentEvent();
        this.eventColor = controllerEvent.getEventPrimaryColor();
        this.darkGrayColor = ContextCompat.getColor(context, R.color.color_text_gray_dark);
        this.feedItemClick = feedItemClick;
        this.imageLoader = ImageLoaderUtils.getImageLoader();
        // Avatars use small, low-quality options; post thumbnails and the banner use the default
        // options.
        this.imageLoaderOptionsAvatar = ImageLoaderUtils.getImageLoaderOptions(context, ImageLoaderUtils.IMAGE_SIZE.SMALL, ImageLoaderUtils.IMAGE_QUALITY.LOW);
        this.imageLoaderOptionsFeed = ImageLoaderUtils.getImageLoaderOptions();
        this.imageLoaderOptionsBanner = ImageLoaderUtils.getImageLoaderOptions();

        FeedConfig feedConfig = event.getFeedConfig();
        this.hideComment = feedConfig.hideFeedComment;
        this.hideLike = feedConfig.hideFeedLike;
        this.hideShare = feedConfig.hideFeedShare;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = 0;
        Feed feedItem = feedItems.get(position);

        // feed type 3 is a link, 0 is a photo, anything else is shown as text
        if (position == 0 && existHeader) {

            // The header check comes first, so with existHeader set, position 0 is a header
            // whatever the type of its entry.
            viewType = TYPE_HEADER;
        } else if (feedItem.feedType == FeedType.TYPE_LINK) {

            viewType = TYPE_LINK;
        } else if (feedItem.feedType == FeedType.TYPE_PHOTO) {

            viewType = TYPE_PHOTO;
        } else {

            viewType = TYPE_TEXT;
        }

        return viewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layoutResourceId;

        switch (viewType)
        {
            case TYPE_HEADER:
                layoutResourceId = R.layout.feed_top;
                break;
            case TYPE_TEXT:
                layoutResourceId = R.layout.feed_item_text;
                break;
            case TYPE_PHOTO:
                layoutResourceId = R.layout.feed_item_photo;
                break;
            case TYPE_LINK:
                layoutResourceId = R.layout.feed_item_link;
                break;
            default:
                layoutResourceId = R.layout.feed_item_text;
                break;
        }

        // attachToRoot false gives the row the parent's layout params without adding it;
        // RecyclerView attaches the view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);

        // The view type is passed on so the holder looks up only the views that layout has.
        return new ViewHolder(itemLayoutView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The type is recomputed from the position, which gives the same value the holder was
        // created with as long as every list change is notified.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_HEADER) {

            setHeader(viewHolder);

        } else {

            setItem(viewHolder, position, viewType);
        }
    }

    /**
     * Non-static inner class: its constructor reads the adapter's eventColor, darkGrayColor and
     * hide flags. Header holders fill only imgViewFeedTop and leave every other field null, so a
     * header holder must never reach setItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewUserName;
        public CircleImageView imgViewUserPicture;
        public TextView txtViewDate;
        public TextView txtViewDescription;
        public ImageView imgViewFeed;
        public ImageView imgViewFeedTop;
        public View btnLike;
        public TextView txtLikeCount;
        public TextView txtLikeIcon;
        public TextView txtLikes;

        public View btnComment;
        public TextView txtCommentCount;
        public TextView txtCommentIcon;
        public TextView txtComments;
        public TextView txtShareIcon;
        public View btnShare;
        public View btnDelete;
        public TextView txtDeleteIcon;
        public View viewFooter;
        public View viewUserInfo;
        public View lntImage;
        public View btnModerationApprove;
        private TextView txtModerationApproveIcon;
        private TextView txtModerationApproveLabel;
        public View btnModerationDisapprove;
        private TextView txtModerationDisapproveIcon;
        private TextView txtModerationDisapproveLabel;
        private View lntButtons;
        private View lntModeration;

        private TextView txtLinkTitle;
        private TextView txtLinkDescription;
        private TextView txtLinkUrl;

        public View imgSeparator;

        public ViewHolder (View itemLayoutView, int viewType) {

            super(itemLayoutView);

            if(viewType == TYPE_HEADER) {

                imgViewFeedTop = (ImageView)itemLayoutView.findViewById(R.id.img_feed_top);

            } else {

                if (viewType == TYPE_LINK) {
                    txtLinkTitle = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_link_title);
                    txtLinkDescription = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_link_description);
                    txtLinkUrl = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_link_url);

                    if(txtLinkUrl != null){
                        // Colours are applied once per holder, since the event colour stays fixed
                        // for the adapter's life.
                        txtLinkUrl.setTextColor(eventColor);
                    }
                }

                txtViewUserName = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_user_name);
                imgViewUserPicture = (CircleImageView)itemLayoutView.findViewById(R.id.img_feed_item_user_picture);
                txtViewDate = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_date);
                txtViewDescription = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_description);
                imgViewFeed = (ImageView)itemLayoutView.findViewById(R.id.img_feed_item);
                lntImage = itemLayoutView.findViewById(R.id.lnt_feed_item_img);
                btnLike = itemLayoutView.findViewById(R.id.btn_feed_item_like);
                txtLikeCount = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_count_likes);
                txtLikeIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_like);
                txtLikes = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_likes);
                btnComment = itemLayoutView.findViewById(R.id.btn_feed_item_comment);
                txtCommentCount = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_count_comments);
                txtCommentIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_comment);
                txtComments = (TextView)itemLayoutView.findViewById(R.id.txt_feed_item_comments);
                txtShareIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_share);
                btnShare = itemLayoutView.findViewById(R.id.btn_feed_item_share);
                btnDelete = itemLayoutView.findViewById(R.id.btn_feed_item_delete);
                txtDeleteIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_delete);
                viewFooter = itemLayoutView.findViewById(R.id.view_feed_item_footer);
                viewUserInfo = itemLayoutView.findViewById(R.id.lnt_feed_item_user_info);
                imgSeparator = itemLayoutView.findViewById(R.id.img_feed_item_separator);

                // Hiding is done once per holder because the flags never change. When btnLike
                // exists, the count, icon and label views must exist too, since they are used
                // without null checks.
                if(hideLike && btnLike != null) {
                    btnLike.setVisibility(View.GONE);
                    txtLikeCount.setVisibility(View.GONE);
                    txtLikeIcon.setVisibility(View.GONE);
                    txtLikes.setVisibility(View.GONE);
                }

                if(hideComment && btnComment != null) {
                    btnComment.setVisibility(View.GONE);
                    txtCommentCount.setVisibility(View.GONE);
                    txtCommentIcon.setVisibility(View.GONE);
                    txtComments.setVisibility(View.GONE);
                }

                if(hideShare && btnShare != null) {
                    btnShare.setVisibility(View.GONE);
                    txtShareIcon.setVisibility(View.GONE);
                }

                // setStatusModeration later uses these icons and labels and both containers
                // without null checks, so every item layout needs them.
                btnModerationApprove = itemLayoutView.findViewById(R.id.btn_feed_item_approve);
                txtModerationApproveIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_approve);
                txtModerationApproveLabel = (TextView)itemLayoutView.findViewById(R.id.label_feed_item_approve);
                if(txtModerationApproveIcon != null){
                    txtModerationApproveIcon.setTextColor(eventColor);
                }

                btnModerationDisapprove = itemLayoutView.findViewById(R.id.btn_feed_item_disapprove);
                txtModerationDisapproveIcon = (TextView)itemLayoutView.findViewById(R.id.icon_feed_item_disapprove);
                txtModerationDisapproveLabel = (TextView)itemLayoutView.findViewById(R.id.label_feed_item_disapprove);
                if(txtModerationDisapproveIcon != null){
                    txtModerationDisapproveIcon.setTextColor(eventColor);
                }

                lntButtons = itemLayoutView.findViewById(R.id.lnt_feed_item_buttons);
                lntModeration = itemLayoutView.findViewById(R.id.lnt_feed_item_moderation);

                // Photo rows get opaque white name and date text (0xFFFFFFFF is ARGB white); other
                // rows use dark gray.
                if (viewType == TYPE_PHOTO) {

                    txtViewUserName.setTextColor(0xFFFFFFFF);
                    txtViewDate.setTextColor(0xFFFFFFFF);

                } else {

                    txtViewUserName.setTextColor(darkGrayColor);
                    txtViewDate.setTextColor(darkGrayColor);
                }
            }
        }
    }


    @Override
    public int getItemCount() {

        // Counts every list entry, including the one whose row is taken by the header when
        // existHeader is set.
        return feedItems.size();
    }

    public void updateItems(List<Feed> feedItems) {

        // Keeps the given list object itself and redraws everything; later addItems and removeItem
        // calls change this list.
        this.feedItems = feedItems;
        notifyDataSetChanged();
    }

    public void addItems(List<Feed> feedItems) {

        // Appends into the current list object, so that list must be mutable.
        this.feedItems.addAll(feedItems);
        notifyDataSetChanged();
    }

    public void updateItem(Feed feed, int position) {

        // Only the like flag and the two counts are copied onto the entry already at position;
        // other fields of the passed Feed are ignored, and notifyItemChanged rebinds just that
        // row.
        this.feedItems.get(position).like = feed.like;
        this.feedItems.get(position).count_likes = feed.count_likes;
        this.feedItems.get(position).count_comments = feed.count_comments;
        notifyItemChanged(position);
    }

    /**
     * A full refresh, because the rows below hold click listeners with their old positions.
     */
    public void removeItem(int position) {

        // List.remove throws IndexOutOfBoundsException when position is outside the list.
        this.feedItems.remove(position);
        notifyDataSetChanged();
    }

    private void setHeader(ViewHolder viewHolder) {

        // Only the banner is bound; the Feed at position 0 is not read.
        setEventImage(viewHolder.imgViewFeedTop, event);
    }

    private void setItem(ViewHolder viewHolder, int position, int viewType) {

        final Feed feedItem = feedItems.get(position);

        setInfos(viewHolder, feedItem, viewType);
        setActions(viewHolder, feedItem, position);

        // Example: with 5 entries only position 4 shows the footer. The else branch matters
        // because a recycled holder may still carry a visible footer from an earlier last row.
        if(position == getItemCount() - 1) {

            viewHolder.viewFooter.setVisibility(View.VISIBLE);
        } else {

            viewHolder.viewFooter.setVisibility(View.GONE);
        }

        // Alpha is set on every bind, so a recycled row never keeps another entry's transparency.
        viewHolder.itemView.setAlpha(feedItem.getFeedViewAlpha(moderation));
    }

    private void setInfos(ViewHolder viewHolder, Feed feedItem, int viewType){

        setUserInfo(viewHolder, feedItem);
        setDate(viewHolder, feedItem);
        setDescription(viewHolder, feedItem);
        setThumb(viewHolder, feedItem, viewType);
        setLikes(viewHolder, feedItem);
        setComments(viewHolder, feedItem);
        setStatusModeration(viewHolder, feedItem);

        // Link views exist only in link holders, so setLink must stay behind this type check.
        if(viewType == TYPE_LINK) {
            setLink(viewHolder, feedItem);
        }
    }

    private void setActions(ViewHolder viewHolder, Feed feedItem, int position){

        // The like, delete and moderation listeners capture a position and read the list when
        // clicked; the other listeners keep the Feed object bound here.
        setActionOpenPhoto(viewHolder.imgViewFeed, feedItem);
        setActionItem(viewHolder.itemView, feedItem);
        setActionLike(viewHolder, position);
        setActionDelete(viewHolder, position);
        setActionOpenProfile(viewHolder.viewUserInfo, feedItem);
        setActionShare(viewHolder, feedItem);
        setActionModerationApprove(viewHolder, position);
        setActionModerationDisapprove(viewHolder, position);
    }

    private void setUserInfo(ViewHolder viewHolder, Feed feedItem) {

        viewHolder.txtViewUserName.setText(feedItem.feedUserName);

        ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptionsAvatar, viewHolder.imgViewUserPicture, feedItem.feedUserId, feedItem.feedUserName);
    }

    private void setDate(ViewHolder viewHolder, Feed feedItem){

        String dt = feedItem.getDate(context);

        // Empty or null dates set an empty string, so a recycled row does not show the previous
        // post's date.
        if(!TextUtils.isEmpty(dt)) {

            viewHolder.txtViewDate.setText(dt);
        } else {

            viewHolder.txtViewDate.setText("");
        }
    }

    private void setDescription(ViewHolder viewHolder, Feed feedItem){

        String description = feedItem.feedDescription;

        // Blank descriptions hide the view; otherwise the text is trimmed, so "  hi\n" shows as
        // "hi".
        if (TextUtils.isEmpty(description)) {

            viewHolder.txtViewDescription.setVisibility(View.GONE);
        } else {

            viewHolder.txtViewDescription.setText(description.trim());
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        }
    }

    private void setLink(ViewHolder viewHolder, Feed feedItem){

        viewHolder.txtLinkTitle.setText(feedItem.feedLinkTitle);
        viewHolder.txtLinkDescription.setText(feedItem.feedLinkDescription);
        viewHolder.txtLinkUrl.setText(feedItem.feedLinkUrl);

        // Each link line is hidden on its own, so a link with only a URL shows just the URL line.
        viewHolder.txtLinkTitle.setVisibility(!TextUtils.isEmpty(feedItem.feedLinkTitle) ? View.VISIBLE : View.GONE);
        viewHolder.txtLinkDescription.setVisibility(!TextUtils.isEmpty(feedItem.feedLinkDescription) ? View.VISIBLE : View.GONE);
        viewHolder.txtLinkUrl.setVisibility(!TextUtils.isEmpty(feedItem.feedLinkUrl) ? View.VISIBLE : View.GONE);
    }

    private void setThumb(ViewHolder viewHolder, Feed feedItem, int viewType){

        // Photo and link rows have an image when thumbUrl is set, and any row, text rows included,
        // also has one when a local file named "thumb_" plus the feed id exists. Example: a text
        // post with id 42 shows an image only if ImageUtils.existFile finds thumb_42.
        boolean hasPhoto = ((viewType == TYPE_PHOTO || viewType == TYPE_LINK) && !TextUtils.isEmpty(feedItem.thumbUrl)) || ImageUtils.existFile(context, "thumb_" + feedItem.feedId);

        if (hasPhoto) {

            setFeedImage(viewHolder.imgViewFeed, feedItem);
        }

        // The container may be absent. When hasPhoto is false, imgViewFeed is not reloaded and
        // only its container is hidden.
        if(viewHolder.lntImage != null) {

            viewHolder.lntImage.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        }
    }

    private void setLikes(ViewHolder viewHolder, Feed feedItem){

        // Example: count_likes 0 hides the summary, and 3 shows the text from
        // Feed.getMessageLikeCount, unless likes are hidden for the event.
        if (feedItem.count_likes > 0 && !hideLike) {

            String messageLike = feedItem.getMessageLikeCount(context);
            viewHolder.txtLikes.setText(messageLike);
            viewHolder.txtLikes.setVisibility(View.VISIBLE);
        } else {

            viewHolder.txtLikes.setVisibility(View.GONE);
        }

        // The count, icon colour and icon background are set even when likes are hidden, because
        // the holder has already made those views GONE.
        viewHolder.txtLikeCount.setText(String.valueOf(feedItem.count_likes));
        viewHolder.txtLikeIcon.setTextColor(feedItem.getOptionTextColorLike(eventColor));

        Drawable bkgIcon = feedItem.getOptionIconLike(context, eventColor);
        ViewCompat.setBackground(viewHolder.txtLikeIcon, bkgIcon);
    }

    private void setComments(ViewHolder viewHolder, Feed feedItem){

        if (feedItem.count_comments > 0 && !hideComment) {

            String messageComment = feedItem.getMessageCommentCount(context);
            viewHolder.txtComments.setText(messageComment);
            viewHolder.txtComments.setVisibility(View.VISIBLE);
        } else {

            viewHolder.txtComments.setVisibility(View.GONE);
        }

        viewHolder.txtCommentCount.setText(String.valueOf(feedItem.count_comments));
        viewHolder.txtCommentIcon.setTextColor(eventColor);

        // With comments hidden, the comment listeners are never attached and the button stays
        // GONE; setActionItem also ignores row clicks in that case.
        if(!hideComment) {

            setActionComments(viewHolder, feedItem);
            viewHolder.btnComment.setVisibility(View.VISIBLE);
        } else {

            viewHolder.btnComment.setVisibility(View.GONE);
        }
    }

    private void setActionLike(ViewHolder viewHolder, final int position) {

        // The entry is read from feedItems at click time, so the callback gets whatever sits at
        // the captured position at that moment.
        viewHolder.btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickLike(feedItems.get(position), position);
            }
        });

        // Tapping the like summary opens the comments view rather than liking the post.
        viewHolder.txtLikes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickOpenComments(feedItems.get(position));
            }
        });
    }

    private void setActionShare(ViewHolder viewHolder, final Feed feedItem) {

        viewHolder.txtShareIcon.setTextColor(eventColor);

        viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickShare(feedItem);
            }
        });
    }

    private void setActionItem(View view, final Feed feed) {

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Row taps open the item only while comments are enabled; otherwise the listener
                // is still set but does nothing.
                if(!hideComment) {

                    feedItemClick.itemClick(feed);
                }
            }
        });
    }

    private void setActionModerationApprove(ViewHolder viewHolder, final int position) {

        viewHolder.btnModerationApprove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickModerationApprove(feedItems.get(position), position);
            }
        });
    }

    private void setActionModerationDisapprove(ViewHolder viewHolder, final int position) {

        viewHolder.btnModerationDisapprove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickModerationDisapprove(feedItems.get(position), position);
            }
        });
    }

    private void setActionOpenPhoto(View view, final Feed feed) {

        // imgViewFeed is null when the layout has no img_feed_item view, and then no photo
        // listener is set.
        if (view != null) {

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    feedItemClick.itemClickOpenPhoto(feed);
                }
            });
        }
    }

    private void setActionComments(ViewHolder viewHolder, final Feed feedItem) {

        viewHolder.btnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickComments(feedItem);
            }
        });

        viewHolder.txtComments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickOpenComments(feedItem);
            }
        });
    }

    private void setActionDelete(ViewHolder viewHolder, final int position) {

        final Feed feedItem = feedItems.get(position);

        // The separator is hidden only when like, comment and share are all hidden and the post is
        // not the user's own. Example: all three hidden with myPublication true keeps the
        // separator.
        boolean hideSeparator = hideComment && hideLike && hideShare && !feedItem.myPublication;

        // The delete button and its listener appear only on the user's own publications; the else
        // branch hides the button on recycled rows.
        if (feedItem.myPublication) {

            viewHolder.btnDelete.setVisibility(View.VISIBLE);
            viewHolder.txtDeleteIcon.setTextColor(eventColor);

            viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    feedItemClick.itemClickDelete(feedItem, position);
                }
            });
        } else {

            viewHolder.btnDelete.setVisibility(View.GONE);
        }

        if(hideSeparator) {

            viewHolder.imgSeparator.setVisibility(View.GONE);

        } else {

            viewHolder.imgSeparator.setVisibility(View.VISIBLE);
        }
    }

    private void setActionOpenProfile(View view, final Feed feedItem) {


        // viewUserInfo is used without a null check, so every item layout must contain
        // lnt_feed_item_user_info.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                feedItemClick.itemClickProfile(feedItem);
            }
        });
    }

    private void setFeedImage(ImageView imageView, Feed feed) {

        String url = feed.thumbUrl;

        if(!TextUtils.isEmpty(url)) {

            // A remote thumbnail is loaded through the shared ImageLoader after the view's tag is
            // cleared.
            imageView.setTag(null);
            imageLoader.displayImage(url, imageView, imageLoaderOptionsFeed);

        } else {

            // Without a URL, any pending ImageLoader task for this recycled view is cancelled so
            // it cannot overwrite the image. RequestImageFeed then loads the file named thumb_
            // plus the feed id into the view.
            imageLoader.cancelDisplayTask(imageView);
            ImageFile imageFile = new ImageFile();
            imageFile.fileName = "thumb_" + feed.feedId;

            RequestImageFeed request = new RequestImageFeed(context, imageView, imageFile);
            request.execute();
        }
    }

    private void setEventImage(ImageView imageView, Event event) {

        // With no banner URL the header image is hidden entirely.
        if(!TextUtils.isEmpty(event.bannerUrl)) {

            imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(event.bannerUrl, imageView, imageLoaderOptionsBanner);
        } else {

            imageView.setVisibility(View.GONE);

        }
    }

    private void setStatusModeration(ViewHolder viewHolder, Feed feedItem) {

        // The Feed's moderation state sets the icon colours, backgrounds and labels on every bind,
        // even outside moderation mode, where their container is hidden.
        viewHolder.txtModerationApproveIcon.setTextColor(feedItem.getOptionTextColorApprove(eventColor));
        viewHolder.txtModerationDisapproveIcon.setTextColor(feedItem.getOptionTextColorDisapprove(eventColor));

        ViewCompat.setBackground(viewHolder.txtModerationApproveIcon, feedItem.getOptionIconApprove(context, eventColor));
        ViewCompat.setBackground(viewHolder.txtModerationDisapproveIcon, feedItem.getOptionIconDisapprove(context, eventColor));


        viewHolder.txtModerationApproveLabel.setText(feedItem.getOptionTextApprove(context));
        viewHolder.txtModerationDisapproveLabel.setText(feedItem.getOptionTextDisapprove(context));

        // Moderation mode always shows the approve and disapprove bar; otherwise the normal bar
        // shows only when Feed.getEnableActions returns true.
        if (moderation) {

            viewHolder.lntButtons.setVisibility(View.GONE);
            viewHolder.lntModeration.setVisibility(View.VISIBLE);

        } else {

            viewHolder.lntButtons.setVisibility(feedItem.getEnableActions() ? View.VISIBLE : View.GONE);
            viewHolder.lntModeration.setVisibility(View.GONE);

        }
    }

    public Feed getLastFeedItem(){

        // On an empty list the index is -1, so List.get throws IndexOutOfBoundsException; callers
        // must check for entries first.
        return feedItems.get(getItemCount() - 1);
    }
}
