/*
 * Shows the floor plan for one exhibitor with that exhibitor's stands drawn on it, above a header
 * with the exhibitor's name, description and logo. The flow runs from onCreate to init, which
 * loads the exhibitor's floor-plan items and the floor plan of the first item. setFloorPlan then
 * starts an asynchronous image load. Only when that load completes are the scale computed and the
 * stands painted onto a copy of the bitmap. If the exhibitor has no items, the activity shows an
 * error toast and closes. items, scale and bmpFloorPlan are shared state that this loading order
 * fills in before drawing.
 */
package br.com.qx3.sunset.view.fragment.floorplan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlan;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlanItems;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.visited.ControllerVisited;
import br.com.qx3.sunset.customview.floorplan.FloorPlanImageView;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.feed.FloorPlan;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ImageLetterUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class FloorPlanExhibitor extends AppCompatActivity implements TouchFloorPlanItem {
    private FloorPlanImageView imgFloorPlan;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;

    private List<FloorPlanItem> items;
    private FloorPlan floorPlan;

    /**
     * Factor that item coordinates are multiplied by; it is set in initFloorPlanViews before any
     * drawing.
     */
    private float scale;
    private String exhibitorId;

    /**
     * The loaded floor-plan image; it is null until onLoadingComplete runs, and drawStand and
     * getScale depend on it.
     */
    private Bitmap bmpFloorPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_exhibitor_floor_plan));
        setContentView(R.layout.activity_floor_plan_exhibitor);

        imageLoader = ImageLoader.getInstance();
        // Caches images in memory and on disk, and clears the target view before each load so an
        // old image is not shown meanwhile.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();

        customActionBar();
        init();
    }

    private void customActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ControllerEvent controllerEvent = new ControllerEvent(this);
        toolbar.setTitle(getString(R.string.screen_exhibitor_floor_plan));

        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void init() {
        // The exhibitor id arrives as an intent extra; it is used to look up the exhibitor's
        // items, its details and its follow state.
        exhibitorId = getIntent().getStringExtra("PARAM_EXHIBITOR_ID");

        ControllerFloorPlanItems controllerFloorPlanItems = new ControllerFloorPlanItems(this);
        items = controllerFloorPlanItems.getFloorPlanItemExhibitor(exhibitorId);
        // With null or no items there is nothing to place on a map, so the user gets a toast and
        // the activity closes.
        if (items != null && items.size() > 0) {
            ControllerFloorPlan controllerFP = new ControllerFloorPlan(this);
            // Every stand is drawn on the floor plan of the first item, so the items are taken to
            // share one floor plan.
            floorPlan = controllerFP.getFloorPlan(items.get(0).floorPlanId);

            imgFloorPlan = (FloorPlanImageView) findViewById(R.id.img_floor_plan);

            setFloorPlan();
            setExhibitorDetail();
        } else {
            ViewUtils.openToast(this, getString(R.string.message_on_erro));
            finish();
        }
    }

    private void setExhibitorDetail() {
        ControllerExhibitor controllerExhibitor = new ControllerExhibitor(this);
        Exhibitor exhibitor = controllerExhibitor.getExhibitor(exhibitorId);

        TextView txtTitle = (TextView) findViewById(R.id.txt_exhibitor_detail_title);
        TextView txtDescription = (TextView) findViewById(R.id.txt_exhibitor_detail_description);

        View vHeader = findViewById(R.id.lnt_detail_header);
        ImageView imgPicture = (ImageView) findViewById(R.id.img_exhibitor_detail_picture);

        if (exhibitor != null) {
            vHeader.setVisibility(View.VISIBLE);
            ViewUtils.setTextValue(txtTitle, exhibitor.name);
            ViewUtils.setTextValue(txtDescription, exhibitor.description);

            if (TextUtils.isEmpty(exhibitor.description)) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
            }

            ViewCompat.setBackground(imgPicture, ImageLetterUtils.createImageLetter(exhibitor.name));
            imageLoader.displayImage(exhibitor.logoUrl, imgPicture, imageLoaderOptions);
        } else {
            vHeader.setVisibility(View.GONE);
        }
    }

    private void setFloorPlan() {
        if (floorPlan != null) {
            // Loading is asynchronous, and only a completed load sets bmpFloorPlan and triggers
            // drawing; a failed or cancelled load leaves the plain view with no stands drawn.
            imageLoader.displayImage(floorPlan.urlMap, imgFloorPlan, imageLoaderOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {}

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bmpFloorPlan = loadedImage;
                    initFloorPlanViews();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) { }
            });
        }
    }

    private void initFloorPlanViews() {
        imgFloorPlan.setPerformTouch(this);
        // The scale must be set before drawStand, because getRect and the rotation centre both
        // multiply by it.
        scale = getScale();

        drawStand();
    }

    private void drawStand() {
        // The working bitmap has the same size as the loaded image, so drawing the image at 0,0
        // covers it fully before the stands are painted on top.
        Bitmap workingBitmap = Bitmap.createBitmap(bmpFloorPlan.getWidth(), bmpFloorPlan.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(workingBitmap);

        imgFloorPlan.draw(canvas);
        Paint paint = new Paint();
        canvas.drawBitmap(bmpFloorPlan, 0, 0, paint);

        // Each item of this exhibitor gets a rectangle, coloured by the rules in drawPoint.
        for (FloorPlanItem item : items) {
            drawPoint(canvas, item, paint);
        }

        imgFloorPlan.setImageBitmap(workingBitmap);
    }

    /**
     * Returns 1 when the screen is wider than the image; otherwise it returns image width divided
     * by screen width. For example, a 2160-pixel image on a 1080-pixel screen gives 2.0, and a
     * 1000-pixel image on a 1440-pixel screen gives 1.
     */
    private float getScale() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        float xrate = 1;
        if (screenWidth > bmpFloorPlan.getWidth()) {
            xrate = 1;
        } else {
            xrate = (float) bmpFloorPlan.getWidth() / screenWidth;
        }

        return xrate;
    }

    private void drawPoint(Canvas canvas, FloorPlanItem item, Paint paint) {
        ControllerVisited controllerVisited = new ControllerVisited(this);
        ControllerFollow controllerFollow = new ControllerFollow(this);

        // A visited stand takes the visited colour even if the exhibitor is followed. The follow
        // check uses exhibitorId, so it gives the same result for every item.
        int color = 0;

        if (controllerVisited.visited(item)) {
            color = ContextCompat.getColor(this, R.color.color_stand_visited);
        } else {
            if (controllerFollow.getFollow(exhibitorId) != null) {
                color = ContextCompat.getColor(this, R.color.color_stand_favorite);
            } else {
                color = ContextCompat.getColor(this, R.color.color_stand_selected);
            }
        }
        paint.setColor(color);

        // save and restore keep the rotation local to this rectangle, so it does not carry over to
        // the next item.
        canvas.save();

        Rect rect = getRect(item);
        // Rotates about the scaled centre of the stand: with xInicial 100, xFinal 200 and scale 2,
        // x is 150 × 2 = 300.
        if (item.angle > 0) {
            float x = (item.xInicial + ((item.xFinal - item.xInicial) / 2)) * scale;
            float y = (item.yInicial + ((item.yFinal - item.yInicial) / 2)) * scale;
            canvas.rotate(item.angle, x, y);
        }
        canvas.drawRect(rect, paint);

        canvas.restore();
    }

    /**
     * Scaled corners are truncated to whole pixels, so 10.9 becomes 10.
     */
    private Rect getRect(FloorPlanItem stand) {
        return new Rect(
                (int) (stand.xInicial * scale),
                (int) (stand.yInicial * scale),
                (int) (stand.xFinal * scale),
                (int) (stand.yFinal * scale));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void performTouch(int color) {

    }
}
