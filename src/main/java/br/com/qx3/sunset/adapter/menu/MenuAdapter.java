/*
 * Feeds a RecyclerView with menu rows built from a list of MenuItem objects, each showing a title,
 * an optional group header and an icon tinted with the event's primary color. The color is read
 * once in the constructor from ControllerEvent, so every row bound by this adapter uses the same
 * tint. onBindViewHolder sets the title and then calls setHeader, setIcon and setAction in turn. A
 * click on any row passes its MenuItem to the MenuItemClick callback given at construction, and
 * updateItems swaps the backing list and redraws every row.
 */
package br.com.qx3.sunset.adapter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.view.fragment.menu.MenuItemClick;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Backing list indexed by adapter position; updateItems replaces the reference rather than
     * editing the list.
     */
    private List<MenuItem> items;
    private MenuItemClick menuSelectionResult;
    /**
     * Primary event color captured at construction and used for every icon background.
     */
    private int color;
    /**
     * Kept so setIcon can load the icon background drawable.
     */
    private Context context;

    public MenuAdapter(Context context, MenuItemClick menuSelectionResult, List<MenuItem> items) {
        this.menuSelectionResult = menuSelectionResult;
        this.items = items;
        this.context = context;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        color = controllerEvent.getEventPrimaryColor();
    }

    /**
     * Caches the four views looked up once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewHeader;
        public TextView txtViewIcon;
        public View imgViewHeaderSeparator;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_menu_item_title);
            txtViewHeader = (TextView) itemLayoutView.findViewById(R.id.txt_menu_item_header);
            txtViewIcon = (TextView) itemLayoutView.findViewById(R.id.txt_menu_item_icon);
            imgViewHeaderSeparator = itemLayoutView.findViewById(R.id.img_menu_item_header_separator);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.menu_item, parent, false);

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final MenuItem item = items.get(position);

        String title = item.title;
        viewHolder.txtViewTitle.setText(title);

        // Each helper sets visibility in every branch, which matters because recycled rows would
        // otherwise keep the header or separator state of the item they showed before.
        setHeader(viewHolder, position);
        setIcon(viewHolder, item);
        setAction(viewHolder.itemView, item, position);
    }

    private void setHeader(ViewHolder viewHolder, int position) {
        final MenuItem item = items.get(position);

        // Without a group title, both the separator and the header's container (the header
        // TextView's parent) are hidden. With one, the header shows and the separator appears
        // above it unless the row is first: position 0 shows a header with no line, position 5
        // shows a header with a line.
        if (TextUtils.isEmpty(item.groupTitle)) {
            viewHolder.imgViewHeaderSeparator.setVisibility(View.GONE);
            ((View) viewHolder.txtViewHeader.getParent()).setVisibility(View.GONE);
        } else {
            viewHolder.txtViewHeader.setText(item.groupTitle);
            ((View) viewHolder.txtViewHeader.getParent()).setVisibility(View.VISIBLE);

            if (position == 0) {
                viewHolder.imgViewHeaderSeparator.setVisibility(View.GONE);
            } else {
                viewHolder.imgViewHeaderSeparator.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setIcon(ViewHolder viewHolder, MenuItem item) {
        // item.icon is parsed as HTML, so the icon can be given as a character entity; any
        // exception while parsing or loading the background clears the icon text instead of
        // failing the whole bind.
        try {
             /* ICON */
            viewHolder.txtViewIcon.setText(Html.fromHtml(item.icon));
            // The background drawable is passed with the icon view and the event color to
            // DrawableUtils.changeBackgroundColor.
            Drawable bkgIcon = ContextCompat.getDrawable(context, R.drawable.bkg_menu_item_icon);
            DrawableUtils.changeBackgroundColor(viewHolder.txtViewIcon, bkgIcon, color);
        }catch (Exception ex) {
            viewHolder.txtViewIcon.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws all rows at once rather than reporting individual
     * changes.
     */
    public void updateItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The listener captures the bound item, so when a row is recycled it gets a new listener
     * pointing at its current item.
     */
    private void setAction(View view, final MenuItem itemFB, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuSelectionResult.onSelected(itemFB);
            }
        });
    }


}
