/*
 * Renders GenericLayoutItem entries, choosing one of five row layouts from each item's itemType
 * through getItemViewType and onCreateViewHolder. The layouts do not all contain the same views,
 * so any ViewHolder field can be null, and setText and setPicture skip null views. Within a view
 * that is present, empty text or a missing image URL hides it and present content shows it, on
 * every bind, so recycled rows carry no stale state. Images are loaded through the shared
 * ImageLoader with the common display options.
 */
package br.com.qx3.sunset.adapter.genericlayout;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutImageItem;
import br.com.qx3.sunset.model.genericlayout.GenericLayoutItem;
import br.com.qx3.sunset.utils.ImageLoaderUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GenericLayoutAdapter extends RecyclerView.Adapter<GenericLayoutAdapter.ViewHolder> {

    /**
     * Declared as an inner, non-static class, so every holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public TextView txtViewHeader;

        public ImageView imgPicture1;
        public ImageView imgPicture2;
        public ImageView imgPicture3;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.list_item_generic_layout_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.list_item_generic_layout_description);
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.list_item_generic_layout_header);

            imgPicture1 = (ImageView) itemLayoutView.findViewById(R.id.list_item_generic_layout_picture_1);
            imgPicture2 = (ImageView) itemLayoutView.findViewById(R.id.list_item_generic_layout_picture_2);
            imgPicture3 = (ImageView) itemLayoutView.findViewById(R.id.list_item_generic_layout_picture_3);
            // Only layouts that contain a description view get link detection; for the others
            // findViewById returns null.
            if (txtViewDescription != null) {
                // Linkify.ALL makes web addresses, email addresses, phone numbers and map
                // addresses in the description clickable.
                txtViewDescription.setAutoLinkMask(Linkify.ALL);
            }
        }
    }

    /* ==========================================================================
    * PRIVATE PROPERTIES
    * ========================================================================== */

    private List<GenericLayoutItem> items;
    private ImageLoader imageLoader;

    /* ==========================================================================
    * INITIALIZATION
    * ========================================================================== */

    public GenericLayoutAdapter(List<GenericLayoutItem> items) {
        this.items = items;
        this.imageLoader = ImageLoaderUtils.getImageLoader();
    }

    /* ==========================================================================
    * OVERRIDE METHODS
    * ========================================================================== */

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        int listItemResource;

        // viewType is the item's itemType from getItemViewType; for example 3 inflates
        // list_item_generic_layout_3, and any value outside 1 to 5, including 0, falls back to
        // layout 1.
        switch (viewType) {
            case 1:
                listItemResource = R.layout.list_item_generic_layout_1;
                break;
            case 2:
                listItemResource = R.layout.list_item_generic_layout_2;
                break;
            case 3:
                listItemResource = R.layout.list_item_generic_layout_3;
                break;
            case 4:
                listItemResource = R.layout.list_item_generic_layout_4;
                break;
            case 5:
                listItemResource = R.layout.list_item_generic_layout_5;
                break;
            default:
                listItemResource = R.layout.list_item_generic_layout_1;
                break;
        }

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(listItemResource, parent, false);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        GenericLayoutItem item = items.get(position);

        // The cast narrows itemType to an int view type; the result maps to a layout in
        // onCreateViewHolder.
        return (int) item.itemType;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GenericLayoutItem item = items.get(position);

        // All three texts and all three pictures are applied on every bind, whatever the layout;
        // setText and setPicture ignore views this layout does not have.
        setText(viewHolder.txtViewTitle, item.title);
        setText(viewHolder.txtViewDescription, item.description);
        setText(viewHolder.txtViewHeader, item.header);

        setPicture(viewHolder.imgPicture1, item.imageItem1);
        setPicture(viewHolder.imgPicture2, item.imageItem2);
        setPicture(viewHolder.imgPicture3, item.imageItem3);
    }

    // Return the size arrayList
    @Override
    public int getItemCount() {
        return items.size();
    }

    /* ==========================================================================
    * PRIVATE METHODS
    * ========================================================================== */

    private void setText(TextView txt, String value) {
        // A null view means the inflated layout has no such element, so there is nothing to set.
        if (txt != null) {

            // Both branches set visibility because holders are recycled; an empty title hides its
            // view even if the previous row had shown it.
            if (!TextUtils.isEmpty(value)) {
                txt.setText(value);
                txt.setVisibility(View.VISIBLE);
            }
            else {
                txt.setVisibility(View.GONE);
            }
        }
    }

    private void setPicture(ImageView imgView, GenericLayoutImageItem imageItem) {

        if (imgView != null) {

            // A missing image item and an image item with a null or empty url are treated alike
            // and hide the view.
            if (imageItem == null || TextUtils.isEmpty(imageItem.url)) {
                imgView.setVisibility(View.GONE);
            }
            else {
                imgView.setVisibility(View.VISIBLE);
                // The view is made visible before the load starts, so it takes up space while the
                // image is still loading.
                imageLoader.displayImage(imageItem.url, imgView, ImageLoaderUtils.getImageLoaderOptions());
            }
        }
    }
}
