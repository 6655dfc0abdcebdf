/*
 * Shows participants in a BaseAdapter with search filtering: each row has a name, a "profession -
 * company" line, an avatar and an optional color indicator. Two list references are kept:
 * participants, the full set the filter always searches, and participantsFilter, the subset that
 * getCount and getView read. Both start as the same list; ItemFilter builds a new list of matches
 * in performFiltering, and publishResults swaps it in and redraws. Rows are recycled with a
 * ViewHolder stored in the view's tag. When a ParticipantItemClick is given, rows show an arrow
 * and report clicks; otherwise no click listener is set.
 */
package br.com.qx3.sunset.adapter.participant;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.StringUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.participant.ParticipantItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsAdapter extends BaseAdapter{

    /**
     * Full list searched by ItemFilter on every query.
     */
    private List<Participant> participants;
    /**
     * Displayed list; the same reference as participants at first, later the list produced by the
     * latest filter run.
     */
    private List<Participant> participantsFilter;
    /**
     * One filter instance, returned by getFilter, handles every query.
     */
    private ItemFilter mFilter = new ItemFilter();
    private ParticipantItemClick participantItemClick;
    private ImageLoader imageLoader;
    /**
     * Avatar options built once for small, low-quality images and reused for every row.
     */
    private DisplayImageOptions imageLoaderOptionsAvatar;
    private Activity activity;

    /**
     * Holds the views found once per inflated row; stored as that row's tag.
     */
    public static class ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public ImageView imgViewPicture;
        public View rootView;
        public View imgIndicator;
        public View imgArrow;
    }

    public ParticipantsAdapter(Activity activity, List<Participant> segments, ParticipantItemClick participantItemClick) {
        this.participants = segments;
        this.participantsFilter = segments;
        this.participantItemClick = participantItemClick;
        this.activity = activity;

        imageLoader = ImageLoaderUtils.getImageLoader();
        imageLoaderOptionsAvatar = ImageLoaderUtils.getImageLoaderOptions(
                activity, ImageLoaderUtils.IMAGE_SIZE.SMALL, ImageLoaderUtils.IMAGE_QUALITY.LOW);
    }

    @Override
    public int getCount() {
        return participantsFilter.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;


        // A null convertView means no recycled row is available, so one is inflated and its views
        // looked up; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.participant_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_participant_title);
            viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_participant_description);
            viewHolder.rootView = convertView.findViewById(R.id.card_view_participant_item);
            viewHolder.imgArrow = convertView.findViewById(R.id.img_participant_item_arrow);
            viewHolder.imgViewPicture = (ImageView) convertView.findViewById(R.id.img_participant_item_user_picture);
            viewHolder.imgIndicator = (View)convertView.findViewById(R.id.img_participant_item_indicator);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the filtered list, matching getCount.
        final Participant participant = participantsFilter.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewTitle, participant.name);

        // Profession and company are joined with " - " only when both are present: "Engineer" and
        // "Studio" give "Engineer - Studio", only "Studio" gives "Studio", and neither hides the
        // line.
        String description = "";
        if (!TextUtils.isEmpty(participant.profession)) {
            description += participant.profession;
        }
        if (!TextUtils.isEmpty(participant.company)) {
            if (!TextUtils.isEmpty(description)) {
               description += " - ";
            }
            description += participant.company;
        }
        if (!TextUtils.isEmpty(description)) {
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(viewHolder.txtViewDescription, description);
        } else {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }

        // Arrow and listener depend on the callback passed at construction; the listener captures
        // this row's participant, so a recycled row reports its current participant.
        if (participantItemClick != null) {
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    participantItemClick.onClickItem(participant);
                }
            });
        } else {
            viewHolder.imgArrow.setVisibility(View.GONE);
        }

        // With a nonzero color, the avatar is drawn with that color and a white oval recolored to
        // it becomes the indicator background. With 0, the avatar is drawn without a color and the
        // indicator's container is INVISIBLE, keeping its space.
        if (participant.color != 0) {
            ProfileUtils.setPictureView(activity, imageLoader, imageLoaderOptionsAvatar,
                    viewHolder.imgViewPicture, participant.participantId, participant.name, participant.color);

            Drawable indicator = DrawableUtils.transformDrawableColor(
                    ContextCompat.getDrawable(activity, R.drawable.bkg_white_oval), participant.color);

            viewHolder.imgIndicator.setBackground(indicator);
            ((View) viewHolder.imgIndicator.getParent()).setVisibility(View.VISIBLE);
        } else {
            ProfileUtils.setPictureView(activity, imageLoader, imageLoaderOptionsAvatar,
                    viewHolder.imgViewPicture, participant.participantId, participant.name);

            ((View) viewHolder.imgIndicator.getParent()).setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is stripped of accents and lowercased, and each name and company get the
            // same treatment, so "jose" matches "José"; a participant matches when either field
            // contains the query as a substring.
            String filterString = StringUtils.removeAccents(constraint.toString()).toLowerCase();

            FilterResults results = new FilterResults();

            // Filtering always starts from the full list, so widening a query again restores
            // earlier matches.
            final List<Participant> list = participants;

            int count = list.size();
            // Sized to the full count, the most matches there can be.
            final ArrayList<Participant> nlist = new ArrayList<Participant>(count);

            Participant filterableParticipant;

            for (int i = 0 ; i < count; i++) {
                filterableParticipant = list.get(i);

                String name = StringUtils.removeAccents(filterableParticipant.name).toLowerCase();
                String company = StringUtils.removeAccents(filterableParticipant.company).toLowerCase();

                if (name.contains(filterString) || company.contains(filterString)) {
                    nlist.add(filterableParticipant);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the displayed list and redraws; participants is left untouched for
            // later queries.
            participantsFilter = (ArrayList<Participant>) results.values;
            notifyDataSetChanged();
        }

    }
}
