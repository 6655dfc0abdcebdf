/*
 * Shows Feed photos as a RecyclerView of thumbnails from the gallery_item layout, one image view
 * per row. A thumbnail with a non-empty thumbUrl is loaded through the shared ImageLoader;
 * otherwise a RequestImageFeed is started for a file name built from the feed id. Tapping a row
 * opens ViewOpenPhoto with the feed item, a gallery-swipe flag and the row position.
 */
package br.com.qx3.sunset.adapter.gallery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.ImageFile;
import br.com.qx3.sunset.model.feed.Feed;
import br.com.qx3.sunset.service.request.RequestImageFeed;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.view.fragment.photo.ViewOpenPhoto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private List<Feed> photos;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    /* ==========================================================================
    * INITILIZATION
    * ========================================================================== */

    public GalleryAdapter(Activity activity, List<Feed> photos) {
        this.photos = photos;
        this.activity = activity;

        this.imageLoader = ImageLoaderUtils.getImageLoader();
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
    }

    /* ==========================================================================
    * CLASS
    * ========================================================================== */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgViewFeed;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            imgViewFeed = (ImageView) itemLayoutView.findViewById(R.id.img_feed_item);
        }
    }

    /* ==========================================================================
    * OVERRIDE METHODS
    * ========================================================================== */

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same gallery_item layout, so one view type, 0, is returned for all
        // positions.
        return 0;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Clears the bitmap of the recycled holder first so the previous row's photo does not show
        // while the new one loads.
        viewHolder.imgViewFeed.setImageBitmap(null);

        final Feed feedItem = photos.get(position);
        String thumb = feedItem.thumbUrl;

        // TextUtils.isEmpty is true for both null and "", so either sends the row down the request
        // path.
        if (!TextUtils.isEmpty(thumb)) {

            viewHolder.imgViewFeed.setTag(null);
            imageLoader.displayImage(thumb, viewHolder.imgViewFeed, imageLoaderOptions);
        } else {
            // Cancels any ImageLoader task still bound to this view, so a load started when the
            // holder showed another row cannot finish later and overwrite this row's image.
            imageLoader.cancelDisplayTask(viewHolder.imgViewFeed);
            ImageFile imageFile = new ImageFile();
            // For example, a feedId of 42 gives the file name "thumb_42".
            imageFile.fileName = "thumb_" + feedItem.feedId;

            // Each bind of a row without a thumbUrl starts a new request; nothing here tracks
            // earlier requests for the same item.
            new RequestImageFeed(activity, viewHolder.imgViewFeed, imageFile).execute();
        }

        // The position passed on is the one from this bind, and the click handler keeps it until
        // the row is bound again.
        setAction(viewHolder.itemView, feedItem, position);
    }

    private void setAction(View view, final Feed feedItem, final int position) {
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ViewOpenPhoto.class);
                // putExtra accepts a Feed only because it is Serializable or Parcelable; these key
                // strings must match the ones read by the opened screen.
                intent.putExtra("PARAM_FEED_ITEM", feedItem);
                intent.putExtra("PARAM_GALLERY_SWIPE", true);
                // This is the position at the last bind, so the list must be rebound after items
                // move for the opened screen to get the current index.
                intent.putExtra("PARAM_GALLERY_ITEM_POSITION", position);

                // Starting from the Activity rather than an application context means no
                // FLAG_ACTIVITY_NEW_TASK is needed.
                activity.startActivity(intent);
            }
        });
    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        return photos.size();
    }
}
