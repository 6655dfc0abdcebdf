/*
 * Pages through a list of feed items, with one ViewOpenPhotoFragment per position built fresh in
 * getItem from the feed at that index. getPicture loads a position's image synchronously, trying
 * the photo URL first and the thumbnail as a fallback.
 */
package br.com.qx3.sunset.view.fragment.photo;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.qx3.sunset.model.feed.Feed;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewOpenPhotoFragmentAdapter extends FragmentPagerAdapter {
    private List<Feed> items;

    protected ViewOpenPhotoFragmentAdapter(FragmentManager supportFragmentManager, List<Feed> feeds) {
        super(supportFragmentManager);
        items = feeds;
    }

    @Override
    public ViewOpenPhotoFragment getItem(int position) {
        return ViewOpenPhotoFragment.newInstance(items.get(position));
    }

    protected Feed getFeedItem(int position) {
        return items.get(position);
    }

    /**
     * Blocks the calling thread until loading ends, and returns null when neither URL loads.
     */
    protected Bitmap getPicture(int position) {

        ImageLoader imageLoader = ImageLoader.getInstance();
        Feed feedItem = getFeedItem(position);

        Bitmap bitmap = imageLoader.loadImageSync(feedItem.photoUrl);
        if (bitmap == null) bitmap = imageLoader.loadImageSync(feedItem.thumbUrl);

        return bitmap;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * POSITION_NONE makes the ViewPager drop and rebuild every page after a data change instead of
     * reusing existing ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
