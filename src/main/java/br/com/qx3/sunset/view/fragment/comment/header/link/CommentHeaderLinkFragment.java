/*
 * Header for link posts: it adds a title, description and URL to the shared header, and the whole
 * link container opens the URL. Each override calls its super method first, so the shared views
 * and listeners are ready before the link parts are added.
 */
package br.com.qx3.sunset.view.fragment.comment.header.link;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.view.fragment.comment.header.base.CommentHeaderBaseFragment;

public class CommentHeaderLinkFragment extends CommentHeaderBaseFragment {

    private TextView txtLinkTitle;
    private TextView txtLinkDescription;
    private TextView txtLinkUrl;

    private View lntLink;

    public static CommentHeaderLinkFragment newInstance() {
        return new CommentHeaderLinkFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_comment_header_link;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        txtLinkTitle = (TextView) rootView.findViewById(R.id.txt_feed_item_link_title);
        txtLinkDescription = (TextView) rootView.findViewById(R.id.txt_feed_item_link_description);
        txtLinkUrl = (TextView) rootView.findViewById(R.id.txt_feed_item_link_url);
        if (txtLinkUrl != null) {
            // eventColor is already set here because initController assigns it before the views
            // are bound.
            txtLinkUrl.setTextColor(eventColor);
        }
        lntLink = rootView.findViewById(R.id.fragment_comment_header_lnt_link);

    }

    @Override
    protected void setContent() {
        super.setContent();
        setLink();
    }

    private void setLink() {
        txtLinkTitle.setText(feedItem.feedLinkTitle);
        txtLinkDescription.setText(feedItem.feedLinkDescription);
        txtLinkUrl.setText(feedItem.feedLinkUrl);

        // Each link field is hidden on its own when its text is null or empty; for example, a link
        // with only a URL shows just the URL row.
        txtLinkTitle.setVisibility(TextUtils.isEmpty(feedItem.feedLinkTitle) ? View.GONE : View.VISIBLE);
        txtLinkDescription.setVisibility(TextUtils.isEmpty(feedItem.feedLinkDescription) ? View.GONE : View.VISIBLE);
        txtLinkUrl.setVisibility(TextUtils.isEmpty(feedItem.feedLinkUrl) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The click goes to the link container rather than a single text view, and hands the whole
        // feedItem to FeedUtils to open its URL.
        lntLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedUtils.actionOpenUrl(getContext(), feedItem);
            }
        });

    }

}
