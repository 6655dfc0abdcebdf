/*
 * Lists ratings in a RecyclerView, one row per Rating, showing the user's picture and name and a
 * row of star glyphs. The constructor reads the event's secondary color and the shared image
 * loader once. Each new ViewHolder paints all of its star TextViews in that color, so binding only
 * has to switch each star's text between the on and off icon strings. Taps go to the
 * RatingItemClick passed in, and update swaps the list and redraws.
 */
package br.com.qx3.sunset.adapter.rating;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.rating.RatingItemClick;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RatingListAdapter extends RecyclerView.Adapter<RatingListAdapter.ViewHolder> {

    private List<Rating> ratings;
    private DisplayImageOptions imageLoaderOptions;
    private ImageLoader imageLoader;
    private RatingItemClick ratingItemClick;
    private Context context;
    /**
     * Full-opacity event secondary color, handed to each ViewHolder when it is created so the
     * stars can be tinted.
     */
    private int eventColor;

    /**
     * Static, so it receives the color through its constructor instead of reading the adapter's
     * field.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public ImageView imgViewPicture;
        public ViewGroup vgRatingStars;

        public ViewHolder(View itemLayoutView, int eventColor) {
            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_rating_item_title);
            imgViewPicture = (ImageView) itemLayoutView.findViewById(R.id.img_rating_item_user_picture);
            vgRatingStars = (ViewGroup) itemLayoutView.findViewById(R.id.lnt_rating_item);

            // Coloring once per inflated row is enough, because binding changes only the star text
            // and never its color.
            initRating(eventColor);
        }

        private void initRating(int eventColor) {

            // Every child of the star container must be a TextView, or the cast throws
            // ClassCastException. The number of children sets how many stars a row can show.
            for(int i = 0; i < vgRatingStars.getChildCount(); i++){

                TextView txtStart = (TextView)vgRatingStars.getChildAt(i);
                txtStart.setTextColor(eventColor);
            }

        }
    }

    public RatingListAdapter(final Context context, List<Rating> ratings, RatingItemClick ratingItemClick) {

        this.ratings = ratings;
        this.ratingItemClick = ratingItemClick;
        this.context = context;

        ControllerEvent controllerEvent = new ControllerEvent(context);

        eventColor = controllerEvent.getEventSecondaryColor();

        imageLoader = ImageLoaderUtils.getImageLoader();
        imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();
    }

    @Override
    public RatingListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rating_list_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView, eventColor);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        final Rating rating = this.ratings.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, rating.userName);

        ProfileUtils.setPictureView(context, imageLoader, imageLoaderOptions, viewHolder.imgViewPicture, rating.userId, rating.userName);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set again on each bind so a recycled row reports the Rating it now shows.
                ratingItemClick.onClickItem(rating);
            }
        });

        // Runs on every bind because recycled rows still hold the star text of the rating they
        // showed before.
        setRating(viewHolder.vgRatingStars, rating.rating);
    }

    private void setRating(ViewGroup vg, long rating){

        for(int i = 0; i < vg.getChildCount(); i++){

            TextView txtStart = (TextView)vg.getChildAt(i);

            // Stars before index rating are on and the rest off. With five children and a rating
            // of 3, indexes 0 to 2 show icon_star_on and 3 to 4 show icon_star_off. A rating of 0
            // or less turns all stars off, and one above the child count turns them all on.
            if(i < rating){
                txtStart.setText(R.string.icon_star_on);

            }
            else{
                txtStart.setText(R.string.icon_star_off);
            }

        }



    }

    /**
     * Replaces the backing list with the caller's list and redraws every row. ratings must not be
     * null, because getItemCount reads its size.
     */
    public void update(List<Rating> ratings) {

        this.ratings = ratings;
        notifyDataSetChanged();
    }

    // Return the size your itemsData (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return ratings.size();
    }
}
