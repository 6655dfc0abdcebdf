/*
 * Shows scheduling cards with a title, an optional description, an optional logo and an optional
 * rules link. getView inflates or reuses a card, binds text, starts the logo load through the
 * shared Universal Image Loader instance, and shows or hides each optional part. A tap on the card
 * passes its Scheduling to the SchedulingItemClick callback, and a tap on the rules text opens
 * linkUrl with an ACTION_VIEW intent. All rows share one ImageLoader and one DisplayImageOptions
 * object built in the constructor.
 */
package br.com.qx3.sunset.adapter.scheduling;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.scheduling.SchedulingItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SchedulingAdapter extends BaseAdapter {

    private List<Scheduling> schedulingList;
    private Activity activity;
    private SchedulingItemClick schedulingItemClick;

    /**
     * getInstance returns the library's process-wide loader; it must be initialized before
     * displayImage is first called.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    public SchedulingAdapter(Activity activity, List<Scheduling> schedulingList, SchedulingItemClick schedulingItemClick) {
        this.activity = activity;
        this.schedulingList = schedulingList;
        this.schedulingItemClick = schedulingItemClick;

        imageLoader = ImageLoader.getInstance();
        // Memory and disk caching let scrolled-back cards reuse loaded logos, and
        // resetViewBeforeLoading blanks a recycled ImageView so the previous card's logo is not
        // shown while the new one loads.
        imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        return schedulingList.size();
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
        // A fresh card caches its five views in a tag holder; recycled cards reuse it.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.scheduling_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.txt_scheduling_title);
            viewHolder.txtViewDescription = (TextView) convertView.findViewById(R.id.txt_scheduling_description);
            viewHolder.rootView = convertView.findViewById(R.id.card_view_scheduling_item);
            viewHolder.imgViewLogo = (ImageView) convertView.findViewById(R.id.img_scheduling_logo);
            viewHolder.txtViewRules = (TextView) convertView.findViewById(R.id.txt_scheduling_rules);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Scheduling scheduling = (Scheduling) schedulingList.get(position);

        String title = scheduling.title;
        String description = scheduling.description;
        ViewUtils.setTextValue(viewHolder.txtViewTitle, title);

        // The literal text "null" counts as no description, just like null or an empty string.
        // Text is only set when the view is shown, so a hidden view may keep an earlier card's
        // text.
        if (TextUtils.isEmpty(description) || description.equals("null")) {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextValue(viewHolder.txtViewDescription, description);
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        }

        // The image is requested only when a logo URL exists; otherwise the ImageView is hidden
        // rather than left showing a recycled image.
        if (!TextUtils.isEmpty(scheduling.logoUrl)) {
            imageLoader.displayImage(scheduling.logoUrl, viewHolder.imgViewLogo,imageLoaderOptions);
            viewHolder.imgViewLogo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgViewLogo.setVisibility(View.GONE);
        }

        // The rules label is visible only when a link exists, matching the condition
        // setActionRules uses to attach its listener.
        if (!TextUtils.isEmpty(scheduling.linkUrl)) {
            viewHolder.txtViewRules.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtViewRules.setVisibility(View.GONE);
        }

        // Listeners are reassigned on every bind so a recycled card reports the scheduling it now
        // shows.
        setAction(viewHolder.rootView, scheduling);
        setActionRules(viewHolder.txtViewRules, scheduling.linkUrl);

        return convertView;
    }

    private void setAction(View view, final Scheduling scheduling) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schedulingItemClick.onClick(scheduling);
            }
        });
    }

    private void setActionRules(View view, final String linkRules) {
        if (!TextUtils.isEmpty(linkRules)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Android picks the app from the parsed Uri's scheme, so an http link opens in
                    // a browser.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(linkRules));
                    // startActivity throws ActivityNotFoundException when no installed activity
                    // resolves the intent.
                    try {
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this link; the tap is ignored.
                    }
                }
            });
        }
    }

    /**
     * Filled by getView on first inflation; rootView is the card that receives the main click.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public TextView txtViewRules;
        public ImageView imgViewLogo;
    }
}
