/*
 * Shows a list of Follow entries in a RecyclerView, one follow_item row each with a name, an
 * optional type line, a profile picture and a remove button. The event's secondary color is read
 * once in the constructor and passed into every ViewHolder, which paints the remove button with it
 * when the holder is created. Each bind forwards row taps and remove taps for that row's entry to
 * the MyFollowItemClick callback. The adapter never changes the list itself; the caller swaps in a
 * new list through update, which redraws every row.
 */
package br.com.qx3.sunset.adapter.follow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.follow.MyFollowItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear only after a
     * notify call such as the one in update.
     */
    private List<Follow> followers;
    private MyFollowItemClick followItemClick;
    private Context context;
    /**
     * Read once at construction, so every holder this adapter creates gets the same color.
     */
    private int eventColor;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    /* ==========================================================================
    * INITILIZATION
    * ========================================================================== */

    public FollowAdapter(Context context, List<Follow> followers, MyFollowItemClick followItemClick) {
        this.followers = followers;
        this.followItemClick = followItemClick;
        this.context = context;
        // The ControllerEvent is kept only long enough to read the secondary color and is not
        // stored.
        ControllerEvent controllerEvent = new ControllerEvent(context);

        eventColor = controllerEvent.getEventSecondaryColor();
        this.imageLoader = ImageLoaderUtils.getImageLoader();
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
    }

    /* ==========================================================================
    * CLASS
    * ========================================================================== */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public TextView txtViewType;
        public ImageView imgViewPicture;
        public TextView btnRemoveFavorite;

        /**
         * The color is a constructor argument because a static nested class cannot read the
         * adapter's eventColor field.
         */
        public ViewHolder(View itemLayoutView, int eventColor) {
            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_follow_item_title);
            txtViewType = (TextView) itemLayoutView.findViewById(R.id.txt_follow_item_type);
            imgViewPicture = (ImageView) itemLayoutView.findViewById(R.id.img_follow_item_user_picture);
            btnRemoveFavorite = (TextView) itemLayoutView.findViewById(R.id.img_follow_item_remove_favorite);

            // Set once when the holder is created rather than on each bind, since the color is the
            // same for every row.
            btnRemoveFavorite.setTextColor(eventColor);
        }
    }

    /* ==========================================================================
    * OVERRIDE METHODS
    * ========================================================================== */

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.follow_item, parent, false);

        return new ViewHolder(itemLayoutView, eventColor);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // position must lie in 0 to size minus 1; follow is final so the anonymous listeners below
        // can capture it.
        final Follow follow = followers.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, follow.parentName);
        ViewUtils.setTextValue(viewHolder.txtViewType, follow.parentTypeText);
        // Visibility is set both ways on every bind because holders are recycled; a row that
        // showed type text and is reused for an entry with none would otherwise keep its old
        // visible state.
        viewHolder.txtViewType.setVisibility(!TextUtils.isEmpty(follow.parentTypeText) ? View.VISIBLE : View.GONE);

        ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptions,
                viewHolder.imgViewPicture, follow.parentId, follow.parentName);

        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // reports the entry it shows now.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                followItemClick.itemClickFollow(follow);
            }
        });

        // The tap is only reported; removing the entry and calling update is left to the callback.
        viewHolder.btnRemoveFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                followItemClick.removeFavoriteClickFollow(follow);
            }
        });
    }

    /* ==========================================================================
    * PUBLIC METHODS
    * ========================================================================== */

    public void update(List<Follow> followers) {
        this.followers = followers;

        // notifyDataSetChanged rebinds all visible rows at once, without per-item change
        // animations.
        notifyDataSetChanged();
    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        // A null list, from the constructor or from update, would throw a NullPointerException
        // here.
        return followers.size();
    }
}
