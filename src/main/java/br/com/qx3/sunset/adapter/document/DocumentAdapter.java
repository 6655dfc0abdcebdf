/*
 * Lists documents in a RecyclerView, showing each title, an optional description and an optional
 * icon rendered from HTML in the event's primary color. A row is tappable, with a visible arrow,
 * when the document has children or a path, and a tap hands the document to the DocumentItemClick
 * callback. Every optional part is shown or hidden on each bind, so recycled rows never keep
 * another document's state.
 */
package br.com.qx3.sunset.adapter.document;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.document.Document;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.document.DocumentItemClick;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private List<Document> documents;
    private Context context;
    private DocumentItemClick documentItemClick;
    /**
     * Read once at construction and applied by each ViewHolder, which is an inner class so it can
     * reach this field.
     */
    private int eventColor;

    public DocumentAdapter(Context context, List<Document> documents, DocumentItemClick documentItemClick) {
        this.documents = documents;
        this.context = context;
        this.documentItemClick = documentItemClick;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        this.eventColor = controllerEvent.getEventPrimaryColor();
    }

    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.document_item, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Document document = documents.get(position);
        ViewUtils.setTextValue(viewHolder.txtViewTitle, document.title);

        // TextUtils.isEmpty covers both null and empty, so either collapses the description with
        // GONE and the row leaves no space for it.
        if (!TextUtils.isEmpty(document.description)) {
            ViewUtils.setTextValue(viewHolder.txtViewDescription, document.description);
            viewHolder.txtViewDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtViewDescription.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(document.icon)) {
            // Html.fromHtml renders markup and character entities in the icon string instead of
            // showing them as literal text.
            viewHolder.txtViewIcon.setText(Html.fromHtml(document.icon));
            viewHolder.txtViewIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtViewIcon.setVisibility(View.GONE);
        }

        // A row is a dead end only when both conditions hold, no children and an empty path; a
        // document with a path but no children, or children but no path, still opens.
        if (!document.hasChild && TextUtils.isEmpty(document.path)) {
            // Recycled views may still carry the listener of a previous document
            viewHolder.itemView.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row does
            // not shift between tappable and dead-end documents.
            viewHolder.imgArrow.setVisibility(View.INVISIBLE);
        } else {
            setAction(viewHolder.itemView, document);
            viewHolder.imgArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Not static, because the constructor reads the adapter's eventColor; holders can only be
     * created through an adapter instance.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewTitle;
        public TextView txtViewDescription;
        public TextView txtViewIcon;
        public View imgArrow;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_document_item_title);
            txtViewDescription = (TextView) itemLayoutView.findViewById(R.id.txt_document_item_description);
            txtViewIcon = (TextView) itemLayoutView.findViewById(R.id.txt_document_item_icon);
            imgArrow = itemLayoutView.findViewById(R.id.img_document_item_arrow);
            txtViewIcon.setTextColor(eventColor);
        }
    }

    private void setAction(View view, final Document document) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentItemClick.itemClickDocument(document);
            }
        });
    }

}
