/*
 * Activity that shows a DocumentFragment for the folder document passed in its starting intent,
 * under the menu item inherited from ViewOpenContent.
 */
package br.com.qx3.sunset.view.fragment.document;

import android.support.v4.app.Fragment;

import br.com.qx3.sunset.model.document.Document;
import br.com.qx3.sunset.view.ViewOpenContent;

public class ViewOpenDocument extends ViewOpenContent {

    private Document document;

    @Override
    protected void initVariables() {
        super.initVariables();
        // Reads the key that openFolder writes; super.initVariables runs first so the inherited
        // setup happens before it.
        document = (Document) getIntent().getSerializableExtra("PARAM_DOCUMENT_ITEM");
    }

    @Override
    protected Fragment getContent() {
        return DocumentFragment.newInstance(menuItem, document);
    }
}
