/*
 * Shows annotations as rows of a RecyclerView, filling each row's title, date, text and type from
 * the matching Annotation and passing a tapped annotation to the MyAnnotationItemClick callback.
 * The event's primary color is read once in the constructor and handed to every holder created
 * later, so all titles share that color. The list is held by reference, and the adapter offers no
 * method of its own to replace it.
 */
package br.com.qx3.sunset.adapter.annotation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.annotation.MyAnnotationItemClick;

import java.util.List;

public class AnnotationAdapter extends RecyclerView.Adapter<AnnotationAdapter.ViewHolder> {

    private List<Annotation> annotations;
    private MyAnnotationItemClick annotationItemClick;
    /**
     * Fetched once at construction, so a later change of event color only reaches rows of a newly
     * built adapter.
     */
    private int eventColor;

    public AnnotationAdapter(Context context, List<Annotation> annotations, MyAnnotationItemClick annotationItemClick) {
        this.annotations = annotations;
        this.annotationItemClick = annotationItemClick;

        ControllerEvent controllerEvent = new ControllerEvent(context);
        this.eventColor = controllerEvent.getEventPrimaryColor();
    }

    @Override
    public AnnotationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.annotation_item, parent, false);
        return new ViewHolder(itemLayoutView, eventColor);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The position indexes the list directly, so it must lie below annotations.size() or get()
        // throws.
        final Annotation annotation = annotations.get(position);
        ViewUtils.setTextValue(viewHolder.txtViewTitle, annotation.parentName);
        ViewUtils.setTextValue(viewHolder.txtViewDate, annotation.dateFormatted);
        ViewUtils.setTextValue(viewHolder.txtViewText, annotation.text);
        ViewUtils.setTextValue(viewHolder.txtViewType, annotation.parentTypeText);

        // A fresh listener is set on every bind so a recycled row always reports the annotation it
        // now shows, not the one it was first bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationItemClick.itemClickAnnotation(annotation);
            }
        });
    }

    @Override
    public int getItemCount() {
        return annotations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtViewDate;
        public TextView txtViewTitle;
        public TextView txtViewType;
        public TextView txtViewText;

        public ViewHolder(View itemLayoutView, int eventColor) {
            super(itemLayoutView);
            txtViewDate = (TextView) itemLayoutView.findViewById(R.id.txt_annotation_item_date);
            txtViewTitle = (TextView) itemLayoutView.findViewById(R.id.txt_annotation_item_title);
            txtViewType = (TextView) itemLayoutView.findViewById(R.id.txt_annotation_item_type);
            txtViewText = (TextView) itemLayoutView.findViewById(R.id.txt_annotation_item_text);

            // The color is applied once per holder rather than per bind, since it is the same for
            // every row.
            txtViewTitle.setTextColor(eventColor);
        }
    }
}
