/*
 * Builds one pager page for a single panelist: name, description, picture and a set of extra info
 * sections. newInstance stores the panelist in the fragment arguments. onCreateView reads it back,
 * fills the layout and calls setMoreInfo, which inflates a block for each info item with a row for
 * each of its texts. Empty fields are hidden rather than shown blank, and the name is colored with
 * the event's primary color from ControllerEvent.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.model.PanelistMoreInfoItem;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PanelistCarouselAdapter extends Fragment {
    /**
     * The arguments must carry the panelist under "panelist", because onCreateView reads it
     * without a null check. Create pages only through this method.
     */
    public static PanelistCarouselAdapter newInstance(Panelist panelist) {
        PanelistCarouselAdapter fragment = new PanelistCarouselAdapter();
        Bundle args = new Bundle();
        args.putSerializable("panelist", panelist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ControllerEvent controllerEvent = new ControllerEvent(getActivity());
        View v = inflater.inflate(R.layout.activity_detail_panelist_item, container, false);

        // Arguments survive fragment recreation, so the panelist is restored from here and not
        // from a field.
        Panelist panelist = (Panelist) getArguments().getSerializable("panelist");
        String url = panelist.pictureUrl;
        ImageView imageView = (ImageView) v.findViewById(R.id.img_panelist_detail_picture);
        TextView txtTitle = (TextView) v.findViewById(R.id.txt_panelist_detail_title);
        TextView txtDescription = (TextView) v.findViewById(R.id.txt_panelist_detail_description);

        ViewUtils.setTextValue(txtTitle, panelist.name);
        ViewUtils.setTextValue(txtDescription, panelist.description);

        // The text is set first and the view is then hidden when empty, so a blank name or
        // description takes no space.
        if (TextUtils.isEmpty(panelist.name)) {
            txtTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(panelist.description)) {
            txtDescription.setVisibility(View.GONE);
        }

        txtTitle.setTextColor(controllerEvent.getEventPrimaryColor());

        if (!TextUtils.isEmpty(url)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Caching in memory and on disk means revisiting a page does not refetch the picture.
            // resetViewBeforeLoading clears the view so an earlier picture is not shown while
            // loading.
            DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).build();
            imageLoader.displayImage(url, imageView, imageLoaderOptions);
        } else {
            // With no URL, the picture area is removed entirely.
            imageView.setVisibility(View.GONE);
        }

        setMoreInfo(v, panelist);

        return v;
    }

    /**
     * For each info item, inflates a title block, fills its title and description, and adds one
     * text row per entry of texts into the block's items container. Example: an item with two
     * texts yields one block holding two rows, while null or empty texts hide the items container.
     * When the list itself is null or empty, nothing changes.
     */
    private void setMoreInfo(View rootView, Panelist panelist) {
        List<PanelistMoreInfoItem> infoItemList = panelist.moreInfoList;
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        if (infoItemList != null && infoItemList.size() > 0) {
            ViewGroup lntMoreInfo = (ViewGroup) rootView.findViewById(R.id.lnt_more_info);
            // Clears the container first so that its children come only from this list.
            lntMoreInfo.removeAllViews();
            for (PanelistMoreInfoItem moreInfoItem : infoItemList) {
                ViewGroup vgTitle = (ViewGroup) layoutInflater.inflate(R.layout.panelist_detail_more_info_title, null);
                TextView txtTitle = (TextView) vgTitle.findViewById(R.id.more_info_title);
                TextView txtDescription = (TextView) vgTitle.findViewById(R.id.more_info_description);
                ViewUtils.setTextValue(txtTitle, moreInfoItem.title);
                ViewUtils.setTextValue(txtDescription, moreInfoItem.description);

                if (TextUtils.isEmpty(moreInfoItem.title)) {
                    txtTitle.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(moreInfoItem.description)) {
                    txtDescription.setVisibility(View.GONE);
                }

                ViewGroup vgItems = (ViewGroup) vgTitle.findViewById(R.id.lnt_more_info_items);
                if (moreInfoItem.texts != null && moreInfoItem.texts.size() > 0) {
                    for (String text : moreInfoItem.texts) {
                        ViewGroup vgItem = (ViewGroup) layoutInflater.inflate(R.layout.panelist_detail_more_info_item, null);
                        TextView txtText = (TextView) vgItem.findViewById(R.id.more_info_item_text);
                        ViewUtils.setTextValue(txtText, text);
                        vgItems.addView(vgItem);
                    }
                } else {
                    vgItems.setVisibility(View.GONE);
                }
                lntMoreInfo.addView(vgTitle);
            }
        }
    }
}
