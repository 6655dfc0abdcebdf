/*
 * Sugar ORM row for a node in a document tree, where parentId points to the parent and hasChild
 * marks nodes that have children.
 */
package br.com.qx3.sunset.model.document;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Document extends SugarRecord implements Serializable{

    public enum FILE_TYPE {
        DOCUMENT_INTERNAL,
        DOCUMENT_EXTERNAL,
        FOLDER,
    }

    public String documentId;

    public String title;

    public String description;

    public String parentId;

    public String path;

    public String icon;

    /**
     * Held as a String; FILE_TYPE names the three kinds: internal, external and folder.
     */
    public String type;

    public boolean hasChild;

    public String contentId;

    public Document() {}
}
