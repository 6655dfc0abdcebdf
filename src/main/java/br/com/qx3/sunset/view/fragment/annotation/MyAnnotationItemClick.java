/*
 * Callback through which a list of notes reports which note was tapped.
 */
package br.com.qx3.sunset.view.fragment.annotation;

import br.com.qx3.sunset.model.annotation.Annotation;

public interface MyAnnotationItemClick {

    void itemClickAnnotation(Annotation annotation);

}
