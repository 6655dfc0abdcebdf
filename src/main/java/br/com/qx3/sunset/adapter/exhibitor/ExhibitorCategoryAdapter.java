/*
 * Backs a list of exhibitor categories, drawing one row per category with its name and a letter
 * image made from that name. Tapping a row hands the category to the ExhibitorCategoryItemClick
 * callback. Rows and the count come from a shown list, which starts as the list given to the
 * constructor and is replaced when the filter publishes a name match over the full list.
 */
package br.com.qx3.sunset.adapter.exhibitor;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.StringUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.exhibitor.categories.ExhibitorCategoryItemClick;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorCategoryAdapter extends BaseAdapter {

	/**
	 * categories is the full list searched by the filter, and categoriesFilter is the one rows and
	 * getCount read. They are the same list until a filter result replaces the second.
	 */
	private List<ExhibitorCategory> categories;
	private List<ExhibitorCategory> categoriesFilter;

	private Activity activity;

	private ExhibitorCategoryItemClick exhibitorCategoryItemClick;

	private ItemFilter mFilter = new ItemFilter();

	public ExhibitorCategoryAdapter(Activity activity, List<ExhibitorCategory> categories, ExhibitorCategoryItemClick exhibitorCategoryItemClick) {

		this.categories = categories;
		this.categoriesFilter = categories;

		this.activity = activity;

		this.exhibitorCategoryItemClick = exhibitorCategoryItemClick;
	}

	@Override
	public int getCount() {
		return categoriesFilter.size();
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

		// A layout is inflated only when no recycled view is offered, and the holder kept in the
		// tag spares later findViewById calls.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(R.layout.segment_item, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_segment_title);
			viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_segment_description);

			viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_segment_picture);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reading from the shown list keeps position in step with getCount after filtering.
		final ExhibitorCategory category = categoriesFilter.get(position);

		ViewUtils.setTextValue(viewHolder.txtViewTitle, category.name);

		// The listener is replaced on each bind so a recycled row reports its current category,
		// not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				exhibitorCategoryItemClick.onClickCategory(category);
			}
		});

		// The picture is always the letter image built from the name; no remote image is loaded
		// for categories.
		ViewCompat.setBackground(viewHolder.imgPicture, ImageLetterUtils.createImageLetter(category.name));

		return convertView;
	}

    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {

            // Names are compared without accents or case. An empty text matches every
            // category.
            filterText = StringUtils.removeAccents(filterText.toString()).toLowerCase();

            FilterResults filterResults = new FilterResults();

            // Filtering always searches the full list, so each new text starts over. With
            // "Bebidas" and "Moda" and the text "MO", the text becomes "mo" and only "Moda" is
            // kept.
            List<ExhibitorCategory> list = ExhibitorCategoryAdapter.this.categories;

            int count = list.size();

            final List<ExhibitorCategory> nlist = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {

				ExhibitorCategory filterableCategory = list.get(i);

                String categoryName = filterableCategory.name;
				categoryName = StringUtils.removeAccents(categoryName).toLowerCase();

                if (categoryName.contains(filterText)) {
                    nlist.add(filterableCategory);
                }
            }

            filterResults.values = nlist;
            filterResults.count = nlist.size();

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
			// The cast holds because performFiltering always stores an ArrayList in
			// results.values.
			ExhibitorCategoryAdapter.this.categoriesFilter = (ArrayList<ExhibitorCategory>) results.values;
			ExhibitorCategoryAdapter.this.notifyDataSetChanged();
        }

    }

	public static class ViewHolder {

		public TextView txtViewTitle;
		public TextView txtViewDescription;

		public ImageView imgPicture;
	}
}
