/*
 * Callback a document adapter uses to report a tapped document.
 */
package br.com.qx3.sunset.view.fragment.document;

import br.com.qx3.sunset.model.document.Document;

public interface DocumentItemClick {

    void itemClickDocument(Document document);

}
