/*
 * Header for photo posts: it uses the photo layout and makes the header picture open the full
 * photo.
 */
package br.com.qx3.sunset.view.fragment.comment.header.photo;

import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.FeedUtils;
import br.com.qx3.sunset.view.fragment.comment.header.base.CommentHeaderBaseFragment;

public class CommentHeaderPhotoFragment extends CommentHeaderBaseFragment {

    public static CommentHeaderPhotoFragment newInstance() {
        return new CommentHeaderPhotoFragment();
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_comment_header_photo;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // imgHeaderPicture was bound in the base initViews, and this layout must contain it,
        // because no null check is done here.
        imgHeaderPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedUtils.actionOpenPhoto(getContext(), feedItem);
            }
        });

    }

}
