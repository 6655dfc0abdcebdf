/*
 * Mirrors the carousel list behind one menu item into local storage. registerObserver reads the
 * node named by menuItem.contentData and passes contentId, a space and contentData as the first
 * argument to replaceValueEventListener. Every callback rebuilds carouselItems from the children;
 * saveResult stores them through controllerCarousel, and refreshView broadcasts REFRESH_CAROUSEL
 * carrying the menu item.
 */
package br.com.qx3.sunset.service.firebase.carousel;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.carousel.ControllerCarousel;
import br.com.qx3.sunset.model.carousel.Carousel;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceCarousel extends FirebaseServiceBase {

    private ControllerCarousel controllerCarousel;

    /**
     * One list reused across callbacks; it is cleared at the start of each update instead of being
     * replaced.
     */
    private List<Carousel> carouselItems = new ArrayList<>();

    public FirebaseServiceCarousel() {
        super("FirebaseServiceCarousel");
    }

    @Override
    protected void initController() {
        controllerCarousel = new ControllerCarousel(context);
    }

    @Override
    protected void registerObserver() {

        // Declared final so the anonymous listener can capture it and stamp it on each item.
        final String contentId = menuItem.contentId;

        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(menuItem.contentData);

        replaceValueEventListener(contentId + " " + menuItem.contentData, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Clearing first means an empty or absent node leaves an empty list, which is
                // still saved and broadcast.
                carouselItems.clear();

                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {

                    Carousel carouselItem = new Carousel();
                    Map<String, Object> dataMap = (Map<String, Object>) childSnapshot.getValue();

                    carouselItem.carouselId = childSnapshot.getKey();
                    carouselItem.contentId = contentId;
                    carouselItem.contentData = (String) dataMap.get("contentData");
                    // The database returns whole numbers as Long, so a non-integer contentOrder
                    // would fail this cast.
                    carouselItem.contentOrder = (Long) dataMap.get("contentOrder");
                    carouselItem.title = (String) dataMap.get("title");

                    carouselItems.add(carouselItem);
                }

                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }

    @Override
    protected void saveResult() {
        if (carouselItems != null) {
            controllerCarousel.saveCarouselItems(carouselItems);
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        // This local intent hides the inherited intent field inside this method.
        Intent intent = new Intent("REFRESH_CAROUSEL");
        intent.putExtra("PARAM_MENU_ITEM", menuItem);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
