/*
 * Backs a list of exhibitors, inflating one row per exhibitor with its title, optional
 * description, logo or letter image and a favorite star. Row and star taps go to the
 * ExhibitorItemClick callback. The adapter holds two lists: the full list, which the filter
 * searches, and the shown list, which every row, count and position comes from. Callers refresh
 * data through update, which resets both lists and reapplies a filter text, or through updateItem,
 * which replaces one shown row in place.
 */
package br.com.qx3.sunset.adapter.exhibitor;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ImageLoaderUtils;
import br.com.qx3.sunset.utils.StringUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorAdapter extends BaseAdapter {

	/**
	 * The full list is what ItemFilter searches, and exhibitorsFilter is what rows and getCount
	 * read; both refer to the same list until a filter publishes its own new list.
	 */
	private List<Exhibitor> exhibitors;
	private List<Exhibitor> exhibitorsFilter;

	private Activity activity;
	private ExhibitorItemClick exhibitorItemClick;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;
    private int secondaryColor;
	private boolean hideFollow;

	/**
	 * One filter instance serves both getFilter and update, so text typed by the user and text
	 * passed to update go through the same matching.
	 */
	private ItemFilter mFilter = new ItemFilter();

	public ExhibitorAdapter(Activity activity, List<Exhibitor> exhibitors, ExhibitorItemClick exhibitorItemClick) {

		this.exhibitors = exhibitors;
		this.exhibitorsFilter = exhibitors;
		this.exhibitorItemClick = exhibitorItemClick;
		this.activity = activity;

		imageLoader = ImageLoaderUtils.getImageLoader();
		imageLoaderOptions = ImageLoaderUtils.getImageLoaderOptions();

		ControllerEvent controllerEvent = new ControllerEvent(activity);
		secondaryColor = controllerEvent.getEventSecondaryColor();

		ControllerExhibitor controllerExhibitor = new ControllerExhibitor(activity);
		hideFollow = controllerExhibitor.hideFollow();
    }

	@Override
	public int getCount() {
		return exhibitorsFilter.size();
	}

	@Override
	public Object getItem(int position) {
		return exhibitorsFilter.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A row is inflated only when no recycled view is offered; the ViewHolder stored in the
		// tag lets recycled rows skip findViewById.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(R.layout.exhibitor_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_exhibitor_title);
			viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_exhibitor_description);

			viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_exhibitor_item_picture);

			viewHolder.iconFavorite = (TextView) convertView.findViewById(R.id.img_exhibitor_item_favorite);
            // Color and visibility are set only at inflation because they come from values read
            // once in the constructor, which are the same for every row.
            viewHolder.iconFavorite.setTextColor(secondaryColor);
            viewHolder.iconFavorite.setVisibility(hideFollow ? View.GONE : View.VISIBLE);

            convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The exhibitor is read from the shown list so that position agrees with getCount after
		// filtering.
		final Exhibitor exhibitor = exhibitorsFilter.get(position);

		ViewUtils.setTextValue(viewHolder.txtViewTitle, exhibitor.name);
		ViewUtils.setTextValue(viewHolder.txtViewDescription, exhibitor.description);

		//Se a descrição for vazia, oculta o component TextView (que ocupa espaço vazio na apresentação)
		if (TextUtils.isEmpty(exhibitor.description))
			viewHolder.txtViewDescription.setVisibility(View.GONE);
		else
			viewHolder.txtViewDescription.setVisibility(View.VISIBLE);

		setExhibitorPicture(viewHolder.imgPicture, exhibitor);

		if (exhibitor.favorite)
			viewHolder.iconFavorite.setText(activity.getString(R.string.icon_star_on));
		else
			viewHolder.iconFavorite.setText(activity.getString(R.string.icon_star_off));

		// Both listeners are set again on every bind, since a recycled row would otherwise still
		// report the exhibitor and position it showed before.
		viewHolder.iconFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exhibitorItemClick.onClickFavorite(exhibitor, position);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				exhibitorItemClick.onClickExhibitor(exhibitor);
			}
		});

		return convertView;
	}

	private void setExhibitorPicture(ImageView imgPicture, Exhibitor exhibitor) {

		// The letter image goes in the background while the loader sets the logo as the image
		// content, so the letter shows behind it while the logo is loading or missing.
		ViewCompat.setBackground(imgPicture, ImageLetterUtils.createImageLetter(exhibitor.name));

		String imageUrl = exhibitor.logoUrl;
		imageLoader.displayImage(imageUrl, imgPicture, imageLoaderOptions);
	}

	/**
	 * Shows the new list unfiltered at once, then narrows it by filterText once filtering
	 * finishes. filterText must not be null, because performFiltering calls toString on it.
	 */
	public void update(List<Exhibitor> exhibitors, String filterText) {

		this.exhibitors = exhibitors;
		this.exhibitorsFilter = exhibitors;
		notifyDataSetChanged();

		mFilter.filter(filterText, new Filter.FilterListener() {

			@Override
			public void onFilterComplete(int count) {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * index counts positions in the shown list. Until a filter has published, that is the same
	 * list passed in earlier, so the set also changes that list.
	 */
	public void updateItem(List<Exhibitor> exhibitors, int index, Exhibitor exhibitor) {

		this.exhibitors = exhibitors;
		this.exhibitorsFilter.set(index, exhibitor);

		notifyDataSetChanged();
	}

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {

            // Matching ignores accents and case. An empty filter text keeps every exhibitor,
            // since every name contains the empty string.
            filterText = StringUtils.removeAccents(filterText.toString()).toLowerCase();

            FilterResults filterResults = new FilterResults();

            // The search always starts from the full list, so a new text narrows from every
            // exhibitor and not from the last result. With names "Expo Sul" and "Agro" and text
            // "EX", the text becomes "ex" and only "Expo Sul" is kept.
            List<Exhibitor> list = ExhibitorAdapter.this.exhibitors;

            int count = list.size();

            final List<Exhibitor> nlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {

                Exhibitor filterableExhibitor = list.get(i);

                String filterableBrandName = filterableExhibitor.name;
				filterableBrandName = StringUtils.removeAccents(filterableBrandName).toLowerCase();

                if (filterableBrandName.contains(filterText)) {
                    nlist.add(filterableExhibitor);
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
			// results.values is always the ArrayList built in performFiltering, which is why the
			// unchecked cast holds.
			ExhibitorAdapter.this.exhibitorsFilter = (ArrayList<Exhibitor>) results.values;
			ExhibitorAdapter.this.notifyDataSetChanged();
        }

    }

	/**
	 * Caches one row's views so they are looked up once per inflated row.
	 */
	public static class ViewHolder {

		public TextView txtViewTitle;
		public TextView txtViewDescription;

		public ImageView imgPicture;

		public TextView iconFavorite;
	}
}
