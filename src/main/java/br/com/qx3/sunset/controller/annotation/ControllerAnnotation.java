/*
 * Keeps the user's annotations, at most one per parentId when saved through saveAnnotation, and
 * returns them newest first. saveMyAnnotations clears the whole table and then saves each
 * annotation through saveAnnotation. saveAnnotation reuses the id of an existing row for the same
 * parent, so save updates that row instead of adding another. It also fills in a formatted date
 * and a localized label for the parent type.
 */
package br.com.qx3.sunset.controller.annotation;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.utils.DateUtils;

import java.util.List;

/**
 * Controller for the Annotation
 */
public class ControllerAnnotation extends ControllerDefault {

    public ControllerAnnotation(Context context) {
        super(context);
    }

    public void saveMyAnnotations(List<Annotation> annotations) {

        if (annotations != null) {
            // Deleting with no clause removes every annotation, including parents absent from the
            // new list; a null list keeps everything.
            Annotation.deleteAll(Annotation.class);
            for (Annotation annotation : annotations) {
                saveAnnotation(annotation);
            }
        }
    }

    public List<Annotation> getMyAnnotations() {
        return Annotation.find(Annotation.class, null, null, null, "date DESC", null);
    }

    public void saveAnnotation(Annotation annotation) {

        if (annotation != null) {
            // Copying the stored row's id onto the new object makes the ORM's save update that row
            // rather than insert a duplicate.
            Annotation annotationSaved = getAnnotation(annotation.parentId);
            if (annotationSaved != null) {
                annotation.setId(annotationSaved.getId());
            }

            // dateFormatted is recomputed from date on every save, so it follows any change to
            // date.
            annotation.dateFormatted = DateUtils.formatDateDefault(context, annotation.date);

            // Types are compared with enum names, for example "SPEAKER"; an empty or unmatched
            // type leaves parentTypeText as it was.
            if (!TextUtils.isEmpty(annotation.parentType)) {
                if (annotation.parentType.equals(Annotation.PARENT_TYPE.EXHIBITOR.name())) {
                    annotation.parentTypeText = context.getString(R.string.lbl_exhibitor);
                } else if (annotation.parentType.equals(Annotation.PARENT_TYPE.PARTICIPANT.name())) {
                    annotation.parentTypeText = context.getString(R.string.lbl_participant);
                }else if (annotation.parentType.equals(Annotation.PARENT_TYPE.PROGRAMMING.name())) {
                    annotation.parentTypeText = context.getString(R.string.lbl_programming);
                }else if (annotation.parentType.equals(Annotation.PARENT_TYPE.SPEAKER.name())) {
                    annotation.parentTypeText = context.getString(R.string.lbl_speaker);
                }
            }

            annotation.save();
        }

    }

    /**
     * Removes every annotation attached to this parent, locally only.
     */
    public void deleteAnnotation(String parentId){

        Annotation.deleteAll(Annotation.class, "parent_id = ?", parentId);

    }

    public Annotation getAnnotation(String parentId) {
        List<Annotation> annotations = Annotation.find(Annotation.class, "parent_id = ? ", parentId);
        if (annotations != null && annotations.size() > 0) {
            Annotation annotation = annotations.get(0);
            return annotation;
        } else {
            return null;
        }
    }

}
