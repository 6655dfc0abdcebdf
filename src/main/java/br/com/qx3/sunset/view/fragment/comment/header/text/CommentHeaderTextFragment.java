/*
 * Header for text posts: it supplies only its layout, and the base class does all binding,
 * listeners and content.
 */
package br.com.qx3.sunset.view.fragment.comment.header.text;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.view.fragment.comment.header.base.CommentHeaderBaseFragment;

public class CommentHeaderTextFragment extends CommentHeaderBaseFragment {

    public static CommentHeaderTextFragment newInstance() {
        return new CommentHeaderTextFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_comment_header_text;
    }

}
