/*
 * Replaces and reads carousel items grouped by content id, returned in content_order.
 */
package br.com.qx3.sunset.controller.carousel;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.carousel.Carousel;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.List;

/**
 * Controller for the Carousel
 */
public class ControllerCarousel extends ControllerDefault {

    public ControllerCarousel(Context context) {
        super(context);
    }

    public void saveCarouselItems(List<Carousel> carousels) {

        try {

            // Only the first item's contentId is cleared, so the list must share one content id. A
            // null or empty list deletes nothing. Exceptions are printed, and the items saved
            // before the failure stay.
            if (carousels != null && carousels.size() > 0) {
                Carousel.deleteAll(Carousel.class, "content_id = ?", carousels.get(0).contentId);
                for (Carousel carousel : carousels) {
                    carousel.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public List<Carousel> getCarouselItems(MenuItem menuItem) {

        // menuItem must be non-null; rows are sorted by the content_order column.
        return Carousel.find(Carousel.class, "content_id = ?",
                new String[]{menuItem.contentId}, null, "content_order", null);

    }

}
