/*
 * Shows streaming entries in a list with a title, an author line hidden when empty, and a
 * thumbnail fetched by the image loader. Rows read straight from the list given to the
 * constructor, with no filtering, and inflated views are reused through a ViewHolder kept in the
 * view tag. Tapping a row hands its Streaming item to StreamingItemClick.
 */
package br.com.qx3.sunset.adapter.streaming;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.streaming.Streaming;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.streaming.StreamingItemClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StreamingAdapter extends BaseAdapter {

    private List<Streaming> streamingList;
    private Activity activity;
    private StreamingItemClick streamingItemClick;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;


    public StreamingAdapter(Activity activity, List<Streaming> streamingList, StreamingItemClick streamingItemClick) {
        this.streamingList = streamingList;
        this.activity = activity;
        this.streamingItemClick = streamingItemClick;

        // The shared loader instance is used, but the options are built here: memory and disk
        // caching, plus reset before loading so a recycled row does not keep the previous
        // thumbnail while a new one loads.
        imageLoader = ImageLoader.getInstance();

        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return streamingList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers get items through the click callback, not
        // through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.streaming_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Streaming streaming = streamingList.get(position);

        ViewUtils.setTextValue(viewHolder.txtViewName, streaming.title);
        // Both branches set visibility because a recycled row may carry GONE from an entry with no
        // author.
        if(!TextUtils.isEmpty(streaming.author)){
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(viewHolder.txtViewDescription, streaming.author);
        } else {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }

        setStreamingPicture(viewHolder.imgPicture, streaming);

        // Replaced on each bind so the listener captures the item currently shown in this reused
        // view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamingItemClick.onClickStreamingItem(streaming);
            }
        });

        return convertView;
    }

    /**
     * thumb is passed to the loader unchanged.
     */
    private void setStreamingPicture(ImageView imageView, Streaming streaming) {
        imageLoader.displayImage(streaming.thumb, imageView, imageLoaderOptions);
    }


    static public class ViewHolder {
        public TextView txtViewName;
        public TextView txtViewDescription;
        public ImageView imgPicture;

        public ViewHolder(View itemLayoutView) {
            txtViewName = (TextView) itemLayoutView.findViewById(R.id.txt_streaming_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_streaming_description);
            imgPicture = (ImageView) itemLayoutView.findViewById(R.id.img_streaming_item);
        }
    }
}
