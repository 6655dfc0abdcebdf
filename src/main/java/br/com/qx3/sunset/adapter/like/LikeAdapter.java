/*
 * Lists Like entries in a RecyclerView, one like_item row each with the user's name and profile
 * picture. The picture is drawn by ProfileUtils from the user id and name, using the shared
 * ImageLoader and the common display options. Tapping a row passes its Like to the LikeItemClick
 * callback.
 */
package br.com.qx3.sunset.adapter.like;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.like.Like;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.like.LikeItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

    private List<Like> likes;
    private LikeItemClick likeItemClick;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    /* ==========================================================================
    * INITILIZATION
    * ========================================================================== */

    public LikeAdapter(List<Like> likes, LikeItemClick likeItemClick) {
        this.likes = likes;
        this.likeItemClick = likeItemClick;
        // The shared ImageLoader singleton is used directly; it must be initialised before any row
        // is bound, or displaying an image fails.
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
    }

    /* ==========================================================================
    * CLASS
    * ========================================================================== */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewUserName;
        public ImageView imgUserPicture;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtViewUserName = (TextView) itemLayoutView.findViewById(R.id.txt_like_item_user_name);
            imgUserPicture = (ImageView) itemLayoutView.findViewById(R.id.img_like_user_picture);
        }
    }

    /* ==========================================================================
    * OVERRIDE METHODS
    * ========================================================================== */

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.like_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Like like = likes.get(position);

        // The name is set directly, without the visibility handling used in the other adapters.
        viewHolder.txtViewUserName.setText(like.userName);

        // The context is taken from the image view because this adapter stores no Context of its
        // own.
        ProfileUtils.setPictureView(
                viewHolder.imgUserPicture.getContext(), imageLoader, imageLoaderOptions,
                viewHolder.imgUserPicture, like.userId, like.userName);

        // The listener is replaced on each bind, so a recycled row reports the Like it shows now.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                likeItemClick.itemClickProfile(like);
            }
        });
    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        // The count is the list's size; a null list would throw a NullPointerException here.
        return likes.size();
    }
}
