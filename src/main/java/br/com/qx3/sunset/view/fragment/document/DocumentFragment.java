/*
 * Lists the documents of a menu item, or of one folder document inside it, in a vertical
 * RecyclerView. contentRequest starts FirebaseServiceDocument with this fragment's arguments, and
 * while the fragment is started a "REFRESH_DOCUMENT" local broadcast hands control back to the
 * base class through setValues. setContent reads the list from ControllerDocument and sets the bar
 * title. A tap on an item goes through itemClickDocument: entries with a path open as a file, and
 * entries without one open as a nested folder listing.
 */
package br.com.qx3.sunset.view.fragment.document;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.document.DocumentAdapter;
import br.com.qx3.sunset.controller.document.ControllerDocument;
import br.com.qx3.sunset.model.document.Document;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.document.FirebaseServiceDocument;
import br.com.qx3.sunset.utils.MenuUtils;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class DocumentFragment extends BaseFragment implements DocumentItemClick {

    private RecyclerView mRecyclerView;
    private ControllerDocument controllerDocument;
    /**
     * Registered in onStart and unregistered in onStop, so refresh broadcasts only reach this
     * fragment while it is started.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    /**
     * Top-level listing with no parent document, so setContent passes a null parent to the
     * controller and uses the menu item's title.
     */
    public static DocumentFragment newInstance(MenuItem itemFB) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Folder listing: the document is stored under "PARAM_DOCUMENT_ITEM", the same key that
     * setContent reads and that openFolder and ViewOpenDocument use to pass the folder along.
     */
    public static DocumentFragment newInstance(MenuItem itemFB, Document document) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        args.putSerializable("PARAM_DOCUMENT_ITEM", document);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_DOCUMENT"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        Intent intent = new Intent(getContext(), FirebaseServiceDocument.class);
        // Both argument keys are forwarded to the service, so a folder listing sends its parent
        // document as well as its menu item.
        intent.putExtras(getArguments());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_document;
    }

    @Override
    protected void initController() {
        controllerDocument = new ControllerDocument(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_document);
    }

    @Override
    protected void setContent() {
        // The title starts as the menu item's and is replaced by the parent document's title only
        // when a non-null parent was passed in the arguments.
        String title = getMenuItem().title;
        Document documentParent = null;

        if (getArguments().containsKey("PARAM_DOCUMENT_ITEM")) {
            documentParent = (Document) getArguments().getSerializable("PARAM_DOCUMENT_ITEM");
            if (documentParent != null) {
                title = documentParent.title;
            }
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Activities that are not AppCompatActivity hosts of type ViewOpenContent, or that have no
        // support action bar, keep their current title.
        if (activity != null && activity instanceof ViewOpenContent && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }

        // The same parent, or null at top level, selects which level of the tree the controller
        // returns.
        List<Document> documents = controllerDocument.getDocuments(getMenuItem(), documentParent);
        // An empty or null result clears any adapter set earlier and returns early.
        if (documents == null || documents.size() <= 0) {
            mRecyclerView.setAdapter(null);
            return;
        }

        RecyclerView.Adapter<DocumentAdapter.ViewHolder> mAdapter = new DocumentAdapter(getContext(), documents, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }

    @Override
    public void itemClickDocument(Document document) {
        // TextUtils.isEmpty treats both null and "" as empty, so a document with a null path is
        // opened as a folder.
        if (!TextUtils.isEmpty(document.path)) {
            openFile(document);
        } else {
            openFolder(document);
        }
    }

    private void openFolder(Document document) {
        // ViewOpenDocument extends ViewOpenContent, so inside it or any other ViewOpenContent each
        // deeper folder replaces this fragment in place, and Back returns to the parent level; any
        // other host starts a new ViewOpenDocument activity instead.
        if (getActivity() instanceof ViewOpenContent) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            DocumentFragment documentFragment = this.newInstance(getMenuItem(), document);
            fragmentTransaction.replace(R.id.frame_content, documentFragment);
            fragmentTransaction.addToBackStack(documentFragment.getClass().getSimpleName());
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state, but the change can be lost if that state is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Intent intent = new Intent(getContext(), ViewOpenDocument.class);
            intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
            intent.putExtra("PARAM_DOCUMENT_ITEM", document);
            startActivity(intent);
        }
    }

    private void openFile(Document document) {
        // The type string is matched against the enum constant names ignoring case, so
        // "document_external" and "DOCUMENT_EXTERNAL" both match; a type matching neither branch
        // makes a tap do nothing.
        if (document.type.equalsIgnoreCase(Document.FILE_TYPE.DOCUMENT_EXTERNAL.name())) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(document.path));
            startActivity(i);
        } else if (document.type.equalsIgnoreCase(Document.FILE_TYPE.DOCUMENT_INTERNAL.name())) {
            // An internal document is wrapped in a generic menu item whose content data is the
            // document path, so ViewOpenContent can show it like any other menu content.
            MenuItem menuItem = new MenuItem();
            menuItem.contentType = MenuUtils.MENU_ITEM_TYPE_GENERIC;
            menuItem.contentData = document.path;
            menuItem.contentId = document.documentId;
            menuItem.title = document.title;
            Intent intent = new Intent(getContext(), ViewOpenContent.class);
            intent.putExtra("PARAM_MENU_ITEM", menuItem);
            startActivity(intent);
        }
    }
}
