/*
 * Binds a list of speakers to list rows showing the name, an optional description, a letter image
 * behind the loaded picture and a favourite star that can be hidden. Two fields share state:
 * speakers is the full source that ItemFilter searches, and speakersFilter is what getCount,
 * getItem and getView read. Both start as the same list object. Once a filter publishes,
 * speakersFilter becomes a new list of matches. Taps on a row or on its star go to the
 * SpeakerItemClick given at construction.
 */
package br.com.qx3.sunset.adapter.speaker;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.StringUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.speaker.SpeakerItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * SpeakerAdapter
 * <p/>
 * <ul>
 * <li> <B>Description:</B>
 * Speaker ListView Adapter
 * </li>
 * <li> <B>Package:</B> br.com.qx3.sunset.adapter.speaker </li>
 * </ul>
 */
public class SpeakerAdapter extends BaseAdapter {

    /**
     * Unfiltered source list that ItemFilter reads on each filter run.
     */
    private List<Speaker> speakers;
    /**
     * Rows actually displayed; positions passed to the click callback and to updateItem index this
     * list, not speakers.
     */
    private List<Speaker> speakersFilter;
    private ImageLoader imageLoader;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageLoaderOptions;
    private SpeakerItemClick speakerItemClick;
    /**
     * Event secondary colour, read once in init and applied to the star text of each newly
     * inflated row.
     */
    private int secondaryColor;
    private boolean hasFavorite = true;
    /**
     * Single filter instance, shared by getFilter and update.
     */
    private ItemFilter mFilter = new ItemFilter();



    /**
     * hasFavorite is assigned before init, so it is in place before any row can be inflated.
     */
    public SpeakerAdapter(Context context, List<Speaker> speakers, SpeakerItemClick speakerItemClick, boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
        init(context, speakers, speakerItemClick);
    }

    /**
     * Called only from the constructor; it builds a ControllerEvent here just to read the
     * secondary colour once.
     */
    private void init(Context context, List<Speaker> speakers, SpeakerItemClick speakerItemClick) {
        this.speakers = speakers;
        speakersFilter = speakers;
        this.speakerItemClick = speakerItemClick;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = ImageLoaderUtils.getImageLoader();
        this.imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();

        ControllerEvent controllerEvent = new ControllerEvent(context);
        secondaryColor = controllerEvent.getEventSecondaryColor();
    }

    @Override
    public int getCount() {
        return speakersFilter.size();
    }

    @Override
    public Object getItem(int position) {
        return speakersFilter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Colour and star visibility are the same for every row, so they are set once per inflated
        // view; recycled views keep them through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.speaker_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_speaker_title);
            viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_speaker_description);
            viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_speaker_item_picture);
            viewHolder.iconFavorite = (TextView) convertView.findViewById(R.id.img_speaker_item_favorite);
            viewHolder.iconFavorite.setTextColor(secondaryColor);
            viewHolder.iconFavorite.setVisibility(hasFavorite ? View.VISIBLE : View.INVISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Speaker speaker = speakersFilter.get(position);
        ViewUtils.setTextValue(viewHolder.txtViewTitle, speaker.name);
        ViewUtils.setTextValue(viewHolder.txtViewDescription, speaker.description);
        // Visibility is set on both branches because a recycled row may still be GONE from an
        // earlier speaker without a description.
        if (TextUtils.isEmpty(speaker.description)) {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }else{
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        }

        setExhibitorPicture(viewHolder.imgPicture, speaker);

        if (speaker.favorite) {
            viewHolder.iconFavorite.setText(context.getString(R.string.icon_star_on));
        } else {
            viewHolder.iconFavorite.setText(context.getString(R.string.icon_star_off));
        }

        // Listeners are replaced on every bind so a recycled view reports the speaker and position
        // it now shows rather than the earlier ones.
        viewHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerItemClick.onClickFavorite(speaker, position);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerItemClick.onClickSpeaker(speaker);
            }
        });


        return convertView;
    }

    private void setExhibitorPicture(ImageView imgPicture, Speaker speaker) {
        // The letter drawable built from the name goes in as the background first, then the image
        // loader displays pictureUrl in the same view with the shared options.
        ViewCompat.setBackground(imgPicture, ImageLetterUtils.createImageLetter(speaker.name));
        imageLoader.displayImage(speaker.pictureUrl, imgPicture, imageLoaderOptions);
    }

    static public class ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public ImageView imgPicture;
        public TextView iconFavorite;

    }

    /**
     * Both lists are reset to the new data before filtering, and the list is told at once, so rows
     * show unfiltered until the asynchronous filter publishes. filterText must be non-null because performFiltering calls
     * toString on it.
     */
    public void update(List<Speaker> speakers, String filterText) {
        this.speakers = speakers;
        this.speakersFilter = speakers;
        notifyDataSetChanged();
        // The listener notifies again when filtering finishes, after publishResults has already
        // swapped in the matches.
        this.mFilter.filter(filterText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                SpeakerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the full list but writes the speaker into the displayed list at position, so
     * position must be a displayed index, such as the one onClickFavorite receives.
     */
    public void updateItem(List<Speaker> speakers, int position, Speaker speaker) {
        this.speakers = speakers;
        this.speakersFilter.set(position, speaker);
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query and every name go through the same removeAccents and toLowerCase steps, so
            // they are compared in one form; for example "ana" matches "Mariana". An empty query
            // is contained in every name, so all speakers match.
            String filterString = StringUtils.removeAccents(constraint.toString()).toLowerCase();

            FilterResults results = new FilterResults();

            // Reads whatever the speakers field holds when the filter runs, which Android's Filter
            // does on a worker thread.
            final List<Speaker> list = speakers;

            int count = list.size();
            // Sized to the full count, the most entries that can match.
            final ArrayList<Speaker> nlist = new ArrayList<Speaker>(count);

            Speaker filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                String name = StringUtils.removeAccents(filterableString.name).toLowerCase();
                if (name.contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; only the displayed list is replaced, and speakers is left as
            // it was for the next search.
            speakersFilter = (ArrayList<Speaker>) results.values;
            notifyDataSetChanged();
        }

    }

}
