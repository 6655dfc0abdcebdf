/*
 * Keeps a local copy of a tree of documents stored under the Firebase node named by the menu
 * item's contentData. Each time that node changes, the listener clears the shared documents list
 * and walks the tree. parseNodes and parseDocuments call each other recursively, turning every
 * entry under a "nodes" child into a Document that records its parent's key. The flat list is then
 * saved through ControllerDocument under the menu item's contentId, and a local REFRESH_DOCUMENT
 * broadcast is sent.
 */
package br.com.qx3.sunset.service.firebase.document;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.document.ControllerDocument;
import br.com.qx3.sunset.model.document.Document;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.IconUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceDocument extends FirebaseServiceBase {

    /**
     * Flat output of the recursive parse, shared by every parse call; it is cleared at the start
     * of each data change so it only holds the latest snapshot.
     */
    private List<Document> documents = new ArrayList<>();
    private ControllerDocument controllerDocument;
    private String TAG_NODES = "nodes";
    /**
     * Numeric codes expected in an entry's "type" child; any other value, or a missing one, is
     * treated as a folder.
     */
    private final int FILE_TYPE_EXTERNAL = 1;
    private final int FILE_TYPE_INTERNAL = 2;

    public FirebaseServiceDocument() {
        super(FirebaseServiceDocument.class.getSimpleName());
    }

    @Override
    protected void initController() {
        controllerDocument = new ControllerDocument(context);
    }

    @Override
    protected void registerObserver() {
        DatabaseReference firebaseDatabase = FirebaseUtils.getFirebase(context).child(menuItem.contentData);
        final String contentId = menuItem.contentId;
        // The listener is registered under a key built from contentId and contentData, so each
        // menu item's content node has its own entry.
        replaceValueEventListener(contentId + " " + menuItem.contentData, firebaseDatabase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                documents.clear();
                // The root is passed with a null parent, so top-level documents get no parentId,
                // and the root's own fields never become a Document.
                parseNodes(contentId, null, dataSnapshot);
                if (documents != null) {
                    controllerDocument.saveDocuments(contentId, documents);
                    refreshView();
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    private void parseDocuments(String contentId, Document parentDocument, DataSnapshot childSnapshot){
        Document document = new Document();
        document.documentId = childSnapshot.getKey();
        document.contentId = contentId;
        document.title = FirebaseUtils.getDataSnapshotText(context,childSnapshot,"title");
        document.description = FirebaseUtils.getDataSnapshotText(context,childSnapshot,"description");
        // toString accepts any scalar stored at "path", not only strings.
        if (childSnapshot.child("path").exists()){
            document.path = childSnapshot.child("path").getValue().toString();
        }
        // The icon is only set when the stored value is a whole number, which the database
        // delivers as Long; text or decimals leave it unset.
        if (childSnapshot.child("icon").exists() && childSnapshot.child("icon").getValue() instanceof Long){
            long icon = (long) childSnapshot.child("icon").getValue();
            document.icon = IconUtils.getIcon(icon);
        }
        // Worked cases: type 1 gives DOCUMENT_EXTERNAL, type 2 gives DOCUMENT_INTERNAL, and type 7
        // or the text "1" gives FOLDER.
        if (childSnapshot.child("type").exists() && childSnapshot.child("type").getValue() instanceof Long){
            long type = (long) childSnapshot.child("type").getValue();
            if (type == FILE_TYPE_EXTERNAL){
                document.type = Document.FILE_TYPE.DOCUMENT_EXTERNAL.name();
            } else if (type == FILE_TYPE_INTERNAL) {
                document.type = Document.FILE_TYPE.DOCUMENT_INTERNAL.name();
            } else {
                document.type = Document.FILE_TYPE.FOLDER.name();
            }
        } else {
            document.type = Document.FILE_TYPE.FOLDER.name();
        }
        if (parentDocument != null){
            document.parentId = parentDocument.documentId;
        }
        document.hasChild = hasNodes(childSnapshot);
        // The entry is added before its children are parsed, so the list is depth-first with each
        // parent ahead of its children. For example, entry a containing entry b yields [a, b],
        // with b.parentId equal to a's key.
        documents.add(document);
        parseNodes(contentId, document, childSnapshot);
    }

    private void parseNodes(String contentId, Document parentDocument, DataSnapshot childSnapshot){
        if (hasNodes(childSnapshot)){
            DataSnapshot nodes = childSnapshot.child(TAG_NODES);
            for (DataSnapshot nodeChildSnapshot: nodes.getChildren()){
                parseDocuments(contentId, parentDocument, nodeChildSnapshot);
            }
        }
    }

    /**
     * True only when "nodes" exists and has at least one child, so an empty "nodes" gives hasChild
     * false and no recursion.
     */
    private boolean hasNodes(DataSnapshot childSnapshot){
        boolean result = false;
        if (childSnapshot.child(TAG_NODES).exists()) {
            DataSnapshot nodes = childSnapshot.child(TAG_NODES);
            if (nodes.getChildrenCount() > 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void saveResult() {

    }

    @Override
    protected void refreshView(){
        // The intent carries no extras; it only signals that a new list was saved.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_DOCUMENT"));
    }
}
