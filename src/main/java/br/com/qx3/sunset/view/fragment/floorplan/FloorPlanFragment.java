/*
 * Shows an exhibitor floor plan image, lets the user choose among several plans, and paints stand
 * rectangles over it. onCreateView loads the plan list, and setFloorPlanOptions selects a plan
 * either through a spinner or directly. setFloorPlan loads the map image asynchronously behind a
 * progress dialog; when the load completes, setItems computes the scale and draws two layers: all
 * stands into an overlay bitmap, and favorite or visited stands onto a copy of the map. Touches
 * come back through performTouch as a color used as the key into the stand map, which opens a
 * dialog. onResume redraws both layers, but only after the first image load has finished.
 */
package br.com.qx3.sunset.view.fragment.floorplan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlan;
import br.com.qx3.sunset.controller.floorplan.ControllerFloorPlanItems;
import br.com.qx3.sunset.customview.floorplan.FloorPlanImageView;
import br.com.qx3.sunset.model.feed.FloorPlan;
import br.com.qx3.sunset.model.floorplan.FloorPlanItem;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FloorPlanFragment extends Fragment implements TouchFloorPlanItem {

    //region Attributes
    private ImageView imgFloorPlanOverlay;
    private FloorPlanImageView imgFloorPlan;
    /**
     * Last loaded map bitmap; both drawing layers size their bitmaps from it, so it must be set
     * before setItems or onResume redraws.
     */
    private Bitmap bmpFloorPlan;
    private View btnZoom;
    private Spinner spinner;
    private AutoCompleteTextView autoCompleteTextView;

    /**
     * Stays true until the first image load reaches initFloorPlanViews, which keeps onResume from
     * drawing with no bitmap or selected plan.
     */
    private boolean startPopulate = true;
    /**
     * Image width divided by display width from getScale, and never below 1; it multiplies every
     * stand coordinate before drawing.
     */
    private float scale;
    /**
     * Stands of the selected plan keyed by the integer that performTouch receives as a color.
     */
    private HashMap<Integer, FloorPlanItem> items;

    private ControllerFloorPlan controllerFloorPlan;
    private ControllerExhibitor controllerExhibitor;
    private ProgressDialog progressDialog;

    /**
     * A value of 1 shows the button that opens FloorPlanActivity, and anything above 1 hides it;
     * it also becomes the view's zoom limit once a plan is set.
     */
    private int maxZoom = 1;
    private List<FloorPlan> floorPlans;

    private FloorPlan floorPlanSelected;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageLoaderOptions;
    //endregion

    public FloorPlanFragment() {
    }

    public static FloorPlanFragment newInstance() {
        FloorPlanFragment fragment = new FloorPlanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes maxZoom through the arguments bundle because onCreateView reads it back from there,
     * defaulting to 1.
     */
    public static FloorPlanFragment newInstance(int maxZoom) {
        FloorPlanFragment fragment = new FloorPlanFragment();
        Bundle args = new Bundle();
        args.putInt("maxZoom", maxZoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The activity check guards getString and the keyboard call. Hiding the page closes the
        // keyboard the search box may have opened.
        if (!ActivityUtils.activityDestroyed(getActivity())) {
            if (isVisibleToUser) {
                AnalyticsUtils.registerStartScreen(getActivity(), getString(R.string.screen_floor_plan));
            } else {
                KeyboardUtils.closeKeyboard(getContext(), autoCompleteTextView);
            }
        }
    }

    //region Activity Methods
    @Override
    public void onResume() {
        super.onResume();
        // Skips the redraw until the first image load has set the bitmap, the scale and the
        // selected plan.
        if (!startPopulate) {
            setOverlays();
            setFavoriteAndVisited();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        maxZoom = getArguments().getInt("maxZoom", 1);
        // Registers the screen view on creation, since the visibility callback alone may not
        // report it.
        setUserVisibleHint(true);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_floorplan, container, false);

        imageLoader = ImageLoader.getInstance();
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();


        imgFloorPlan = (FloorPlanImageView) rootView.findViewById(R.id.img_floor_plan);
        // This 7.0 limit lasts only until a plan is set, because setFloorPlan replaces it with
        // maxZoom.
        imgFloorPlan.setMaxZoom(7.0f);
        imgFloorPlanOverlay = (ImageView) rootView.findViewById(R.id.img_floor_plan_overlay);
        btnZoom = rootView.findViewById(R.id.btn_floorplan_zoom);

        controllerFloorPlan = new ControllerFloorPlan(getActivity());
        controllerExhibitor = new ControllerExhibitor(getActivity());

        floorPlans = controllerFloorPlan.getFloorPlans();
        spinner = (Spinner) rootView.findViewById(R.id.spn_floor_plan);
        autoCompleteTextView = (AutoCompleteTextView) rootView.findViewById(R.id.autocomplete_exhibitors);
        autoCompleteTextView.clearFocus();

        setFloorPlanOptions();

        return rootView;
    }

    private void setFloorPlanOptions() {
        // A null or empty list loads no plan, so the map stays blank and the later drawing steps
        // never run.
        if (floorPlans != null && floorPlans.size() > 0) {
            // With two or more plans, the spinner's selection callback loads the plan at the
            // chosen index, since the titles array keeps the list order. With exactly one plan,
            // the spinner is hidden and that plan is loaded at once.
            if (floorPlans.size() > 1) {
                String[] values = new String[floorPlans.size()];
                for (int i = 0; i < floorPlans.size(); i++) {
                    values[i] = floorPlans.get(i).title;
                }

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, values);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        setFloorPlan(floorPlans.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                spinner.setVisibility(View.GONE);
                setFloorPlan(floorPlans.get(0));
            }
        }

        //Esconde o botão de zoom quando o zoom máximo já é maior que 1
        if (maxZoom > 1) {
            btnZoom.setVisibility(View.GONE);
        } else {
            btnZoom.setVisibility(View.VISIBLE);
            btnZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), FloorPlanActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void setFloorPlan(FloorPlan floorPlan) {
        if (imgFloorPlan != null) {
            // Applies the zoom limit from the arguments each time a plan is chosen.
            imgFloorPlan.setMaxZoom(maxZoom);

            if (floorPlan != null) {
                floorPlanSelected = floorPlan;
                // Stores the stand map before the image arrives, so a touch during loading already
                // looks up the new plan's stands.
                items = floorPlan.items;

                //Chama metodo para abrir progress
                openLoading();

                imageLoader.displayImage(floorPlan.urlMap, imgFloorPlan, imageLoaderOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        closeLoading();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        //Atribui o bitmap carregado para a aplicação
                        bmpFloorPlan = loadedImage;
                        //Atualiza os itens no mapa
                        setItems();
                        //Chama método para fechar a progress dialog
                        closeLoading();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        closeLoading();
                    }
                });
            }
        }
    }

    /**
     * The order matters: initFloorPlanViews sets scale and clears startPopulate before the
     * overlays are drawn at that scale.
     */
    private void setItems() {
        initFloorPlanViews();
        setOverlays();
        setFavoriteAndVisited();
        setAutoCompleteExhibitors();
    }

    private void setOverlays() {
        // Clears the previous plan's overlay first, so a plan with no stands leaves no overlay
        // behind.
        imgFloorPlanOverlay.setImageBitmap(null);
        imgFloorPlanOverlay.invalidate();

        if (items != null && items.size() > 0) {
            // The transparent bitmap matches the map's pixel size, so stand rectangles scaled by
            // scale line up with the map.
            Bitmap bitmap = Bitmap.createBitmap(bmpFloorPlan.getWidth(), bmpFloorPlan.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imgFloorPlanOverlay.draw(canvas);

            Paint p = new Paint();
            for (FloorPlanItem item : items.values()) {
                drawPoint(canvas, item, p);
            }

            imgFloorPlanOverlay.setImageBitmap(bitmap);
            // Hands the painted overlay to the map view. The shadow is set only when there are
            // stands to paint.
            imgFloorPlan.setShadow(imgFloorPlanOverlay);
        }
    }

    private void setAutoCompleteExhibitors() {
        if (items != null && items.size() > 0) {
            final List<String> exhibitorNames = new ArrayList<String>();
            final List<FloorPlanItem> exhibitors = new ArrayList<>();
            final HashMap<String, FloorPlanItem> values = new HashMap<>();
            for (FloorPlanItem item : items.values()) {
                // Skips stands with no exhibitor name and keeps only the first stand seen for each
                // name, so the dropdown has no duplicates and values maps each name to one stand.
                if(!TextUtils.isEmpty(item.exhibitorName) && !exhibitorNames.contains(item.exhibitorName)) {
                    exhibitorNames.add(item.exhibitorName);
                    exhibitors.add(item);
                    values.put(item.exhibitorName, item);
                }
            }

            autoCompleteTextView.setVisibility(View.VISIBLE);
            autoCompleteTextView.setAdapter(new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, exhibitorNames));

            autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String exhibitorName = (String) parent.getItemAtPosition(position);
                    // Looks the stand up by the clicked text rather than by position, because the
                    // adapter's filtering changes positions.
                    FloorPlanItem itemSelected = values.get(exhibitorName);

                    openExhibitorLocation(itemSelected.exhibitorId);
                    // Clears the search box after navigating, ready for the next search.
                    autoCompleteTextView.setText("");
                }
            });
        }
    }

    private void setFavoriteAndVisited() {
        ControllerFloorPlanItems controllerFloorPlanItems = new ControllerFloorPlanItems(getContext());
        // This local list holds only favorite or visited stands of the selected plan and hides the
        // field of the same name.
        List<FloorPlanItem> items = controllerFloorPlanItems.getFavoriteAndVisited(floorPlanSelected.itemId);

        //Limpa o zoom e a imagem atual do mapa
        imgFloorPlan.resetZoom();
        imgFloorPlan.setImageBitmap(null);
        imgFloorPlan.invalidate();

        // If any are marked, copies the map into a new bitmap and paints the marked stands onto
        // it; otherwise it shows the plain map.
        if (items != null && items.size() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(bmpFloorPlan.getWidth(), bmpFloorPlan.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            imgFloorPlan.draw(canvas);

            Paint p = new Paint();
            canvas.drawBitmap(bmpFloorPlan, 0, 0, p);
            for (FloorPlanItem item : items) {
                drawPoint(canvas, item, p);
            }

            imgFloorPlan.setImageBitmap(bitmap);
        } else {
            imgFloorPlan.setImageBitmap(bmpFloorPlan);
        }
    }

    private void drawPoint(Canvas canvas, FloorPlanItem item, Paint p) {
        // Each stand is painted in its own overlayColor, the same value performTouch uses as the
        // lookup key.
        p.setColor(item.overlayColor);

        // save and restore limit the rotation to this one stand, so later stands on the shared
        // canvas are not rotated.
        canvas.save();
        Rect rect = getRect(item);
        // Only positive angles rotate the stand; zero or negative angles draw an unrotated
        // rectangle.
        if (item.angle > 0) {
            // The pivot is the midpoint of the item's coordinates, multiplied by scale. For example,
            // x from 100 to 200 pivots at 150 when scale is 1.
            float px = (item.xInicial + (item.xFinal - item.xInicial)/2) * scale;
            float py = (item.yInicial + (item.yFinal - item.yInicial)/2) * scale;
            canvas.rotate(item.angle, px, py);
        }
        canvas.drawRect(rect, p);
        canvas.restore();
    }

    /**
     * Scales the stand's start and end corners into bitmap pixels; with scale 2, x from 100 to 200
     * becomes 200 to 400.
     */
    private Rect getRect(FloorPlanItem stand) {
        return new Rect((int) (stand.xInicial * scale), (int) (stand.yInicial * scale),
                (int) (stand.xFinal * scale), (int) (stand.yFinal * scale));
    }

    private void initFloorPlanViews() {
        // Registers this fragment to receive touches from the map view through performTouch.
        imgFloorPlan.setPerformTouch(this);
        scale = getScale();
        startPopulate = false;
    }

    /**
     * The ratio of image width to display width. Any image narrower than the display gives 1.
     */
    private float getScale() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int displayWidth = size.x;
        int imageWidth = bmpFloorPlan.getWidth();

        // For example, a 2160-pixel-wide image on a 1080-pixel display gives 2.0, while an
        // 800-pixel image gives 1.
        return displayWidth > imageWidth ? 1 : (float) imageWidth / displayWidth;
    }

    //region Touch events
    @Override
    public void performTouch(int color) {
        if (items != null) {
            // A touch whose color matches no stand, or a touch before any plan is loaded, does
            // nothing.
            final FloorPlanItem floorPlanItem = items.get(color);
            if (floorPlanItem != null) {
                openAlertExhibitor(floorPlanItem);
            }
        }
    }

    private void openAlertExhibitor(final FloorPlanItem floorPlanItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(floorPlanItem.exhibitorName);
        builder.setMessage(floorPlanItem.standName);
        // The dialog's only button opens the exhibitor's detail screen and then dismisses the
        // dialog.
        builder.setPositiveButton(R.string.text_floor_plan_see_details, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openExhibitorDetail(floorPlanItem.exhibitorId);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    //endregion

    private void openExhibitorDetail(String exhibitorId) {
        ExhibitorUtils.actionOpenExhibitor(getContext(), exhibitorId);
    }

    private void openExhibitorLocation(String exhibitorId) {
        // Opens a separate screen that shows where this exhibitor is, passing the id under
        // PARAM_EXHIBITOR_ID.
        Intent intent = new Intent(getActivity(), FloorPlanExhibitor.class);
        intent.putExtra("PARAM_EXHIBITOR_ID", exhibitorId);
        startActivity(intent);
    }

    private void openLoading(){
        // Creates a single dialog once and reuses it for every plan load.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(getContext());
        }

        progressDialog.setMessage(getString(R.string.message_wait_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void closeLoading(){
        // The isShowing check makes extra calls harmless, for example when a load fails after the
        // dialog was already dismissed.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }
}
