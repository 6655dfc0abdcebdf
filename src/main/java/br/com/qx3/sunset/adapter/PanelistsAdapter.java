/*
 * ListView adapter that shows one card per panelist with name, description and picture, and
 * forwards a card tap to a PanelistItemClick callback. Rows are reused: a ViewHolder stored in
 * each row's tag avoids repeated view lookups. Pictures load through Universal Image Loader with
 * memory and disk caching. The event's primary color is read once at construction and applied to
 * every name.
 */
package br.com.qx3.sunset.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.panelist.PanelistItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PanelistsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Panelist> panelists;
    private PanelistItemClick panelistItemClick;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    /**
     * Read only in the constructor, so a later change to the event color does not reach an
     * existing adapter.
     */
    private int eventColor;

    public PanelistsAdapter(Activity activity, List<Panelist> panelists, PanelistItemClick panelistItemClick) {
        this.panelists = panelists;
        this.activity = activity;
        this.panelistItemClick = panelistItemClick;
        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a reused ImageView, so a row does not show the previous
        // panelist's picture while the new one loads.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        ControllerEvent controllerEvent = new ControllerEvent(activity);
        this.eventColor = controllerEvent.getEventPrimaryColor();
    }

    @Override
    public int getCount() {
        return panelists.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a new row. It is inflated and its views looked up once, and
        // since the name color is the same for every row it is set only here.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.panelist_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewName = (TextView) convertView.findViewById(R.id.txt_panelist_title);
            viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_panelist_description);
            viewHolder.imgPicture = (ImageView) convertView.findViewById(R.id.img_panelist_item);
            viewHolder.rootView = convertView.findViewById(R.id.card_view_panelist_item);

            viewHolder.txtViewName.setTextColor(eventColor);

            // Stored so that a later getView call with this row as convertView can take the holder
            // back without looking up the views again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Text and picture are set on every call, since a reused row still holds the previous
        // panelist's values.
        final Panelist panelist = panelists.get(position);
        ViewUtils.setTextValue(viewHolder.txtViewName, panelist.name);
        ViewUtils.setTextValue(viewHolder.txtViewDescription, panelist.description);
        setPanelistPicture(viewHolder.imgPicture, panelist);


        // The listener is replaced on every call, so a tap reports the panelist now shown in the
        // row, not the one the row was first built for.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelistItemClick.onClickPanelist(panelist);
            }
        });

        return convertView;
    }

    private void setPanelistPicture(ImageView imgView, Panelist panelist) {
        imageLoader.displayImage(panelist.pictureUrl, imgView, imageLoaderOptions);
    }

    public static class ViewHolder {
        public TextView txtViewName;
        public TextView txtViewDescription;
        public ImageView imgPicture;
        public View rootView;
    }


}
