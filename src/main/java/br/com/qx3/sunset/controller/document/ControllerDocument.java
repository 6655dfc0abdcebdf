/*
 * Stores and reads the documents attached to a menu content using Sugar ORM records. A save first
 * clears that content's rows and then writes each incoming document. Reads return one folder level
 * at a time, found by content id and parent document id.
 */
package br.com.qx3.sunset.controller.document;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.document.Document;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.List;

public class ControllerDocument extends ControllerDefault {

    public ControllerDocument(Context context) {
        super(context);
    }

    /**
     * A null list changes nothing, but an empty list still clears the content's documents. The
     * first exception stops the loop and is only printed, so documents before it stay saved and
     * later ones are skipped.
     */
    public void saveDocuments(String contentId, List<Document> documents) {
        if (documents != null) {
            try {
                Document.deleteAll(Document.class, "content_id = ?", contentId);
                for (Document document : documents) {
                    // Looks up the document id across all contents, since this content's rows are
                    // already gone; a match left under another content gives its row id to this
                    // document, so saving reuses that row instead of adding a copy.
                    Document documentSaved = getDocument(document.documentId);
                    if (documentSaved != null) {
                        document.setId(documentSaved.getId());
                    }
                    document.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Document getDocument(String documentId) {
        // Returns the first match or null; any further rows with the same document id are ignored.
        List<Document> documents = Document.find(Document.class, "document_id = ?", documentId);
        return documents == null || documents.size() <= 0 ? null : documents.get(0);
    }

    /**
     * With no parent, the key becomes "null", which matches top-level rows; otherwise it is the
     * parent's document id. Results are sorted by title.
     */
    public List<Document> getDocuments(MenuItem menuItem, Document documentParent) {
        // Top-level documents have no parent_id; ifnull matches them as the text "null".
        String documentTitle = "null";
        if (documentParent != null) {
            documentTitle = documentParent.documentId;
        }
        return Document.find(Document.class, "content_id = ? and ifnull(parent_id, 'null') = ?",
                new String[]{menuItem.contentId, documentTitle}, null, "title", null);
    }
}
