/*
 * Shows a venue's name, HTML description, site link, tappable phone rows and a map marker. It uses
 * its own copies of getMenuItem and contentLegacy instead of BaseFragment. onCreateView logs the
 * screen, shows and initializes the MapView when ControllerPlayServices reports availability,
 * creates the controllers, and starts FirebaseServiceAddress unless the content is legacy.
 * setAddress rebuilds the views from ControllerAddress. It is called from onViewStateRestored,
 * from the map-ready callback and from the "REFRESH_ADDRESS" broadcast. The my-location layer is
 * enabled once coarse location is granted, either in onRequestPermissionsResult or through the
 * "PERMISSION_LOCATION" broadcast. The MapView lifecycle is forwarded from the fragment's own
 * callbacks.
 */
package br.com.qx3.sunset.view.fragment.address;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerPlayServices;
import br.com.qx3.sunset.controller.address.ControllerAddress;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.address.Address;
import br.com.qx3.sunset.model.address.AddressPhone;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.address.FirebaseServiceAddress;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.PermissionUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class AddressFragment extends Fragment {

    /**
     * Holds a single permission, coarse location, which gates the my-location layer.
     */
    private static final String PERMISSIONS[] = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Lets onRequestPermissionsResult recognize this fragment's own location request.
     */
    private final static int REQUEST_CODE_PERMISSION_LOCATION = 102;
    private MapView mMapView;
    private TextView txtName,txtAddress,txtUrl,txtUrlIcon;
    private ViewGroup lntPhones;
    /**
     * This stays null until onMapReady delivers a map, and is set back to null in onDestroyView.
     */
    private GoogleMap googleMap;

    private ControllerAddress controllerAddress;
    private ControllerEvent controllerEvent;

    public static AddressFragment newInstance(MenuItem itemFB) {
        AddressFragment fragment = new AddressFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(args);
        return fragment;
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setAddress();
        }
    };

    /**
     * Below API 23 there are no runtime grants to wait for, so nothing happens. From API 23 on,
     * the layer is enabled only when the permission is granted and a map is already present.
     */
    private BroadcastReceiver broadcastReceiverPermissionLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.authorizedPermissions(getContext(), PERMISSIONS) && googleMap != null) {
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Both receivers are registered here and removed in onStop, so they only fire while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_ADDRESS"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiverPermissionLocation, new IntentFilter("PERMISSION_LOCATION"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiverPermissionLocation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The screen is logged on every view creation, rather than on the visibility changes that
        // BaseFragment uses.
        AnalyticsUtils.registerStartScreen(getActivity(), getString(R.string.screen_address));
        View v = inflater.inflate(R.layout.fragment_address, container, false);
        txtName = (TextView) v.findViewById(R.id.txt_address_name);
        txtAddress = (TextView) v.findViewById(R.id.txt_address);
        txtUrl = (TextView) v.findViewById(R.id.txt_address_url);
        txtUrlIcon = (TextView) v.findViewById(R.id.txt_address_url_icon);
        lntPhones = (ViewGroup) v.findViewById(R.id.lnt_address_phones);

        mMapView = (MapView) v.findViewById(R.id.mapView);

        // If the layout has no mapView, the map steps are skipped and googleMap stays null.
        // setAddress then fills in only the text views.
        if (mMapView != null) {
            ControllerPlayServices controllerPlayServices = new ControllerPlayServices();
            // Without availability the map is hidden and initMap is never called, so no marker is
            // ever placed.
            if(controllerPlayServices.availablePlayServices(getContext())) {
                mMapView.setVisibility(View.VISIBLE);

                initMap(savedInstanceState);
            } else {
                mMapView.setVisibility(View.GONE);
            }
        }

        // The map work inside initMap is posted to the UI thread, so it runs after this method
        // returns. By then both controllers exist when onMapReady calls setAddress.
        initController();

        loadAddress();

        return v;
    }

    private void initController(){
        controllerAddress = new ControllerAddress(getContext());
        controllerEvent = new ControllerEvent(getContext());
    }

    private void loadAddress(){
        if(!contentLegacy()){
            Intent intent = new Intent(getContext(),FirebaseServiceAddress.class);
            intent.putExtras(getArguments());
            getActivity().startService(intent);
        }
    }

    private void initMap(Bundle savedInstanceState){

        // The MapView needs onCreate with the saved state before any other lifecycle call.
        // onResume is forwarded immediately here and again from the fragment's own onResume.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The new thread only hands the work back to the UI thread, so MapsInitializer and
                // getMapAsync both run on the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            MapsInitializer.initialize(getContext());
                        } catch (Exception e) {
                        }

                        mMapView.getMapAsync(new OnMapReadyCallback() {


                            @Override
                            public void onMapReady(GoogleMap map) {

                                // A null map leaves googleMap unset, and this callback does not
                                // call setAddress.
                                if (map != null) {
                                    googleMap = map;

                                    // Runtime permissions exist from API 23 on. Earlier versions
                                    // grant the permission at install, so the layer is enabled
                                    // directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!PermissionUtils.authorizedPermissions(getContext(), PERMISSIONS)) {
                                            // The user's answer arrives in
                                            // onRequestPermissionsResult under
                                            // REQUEST_CODE_PERMISSION_LOCATION.
                                            requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSION_LOCATION);
                                        } else {
                                            googleMap.setMyLocationEnabled(true);
                                        }
                                    } else {
                                        googleMap.setMyLocationEnabled(true);
                                    }

                                    // This call runs after googleMap is set, so the marker and
                                    // camera are applied. The earlier call from
                                    // onViewStateRestored could only fill in the text.
                                    setAddress();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMapView != null) {
            // The MapView is resumed again whenever the fragment resumes, since the call in
            // initMap only covers the first creation.
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwarded so the MapView releases its resources with the fragment's view.
        if(mMapView != null) {
            // Forwarded so the MapView releases its resources with the fragment's view.
            mMapView.onDestroy();
        }
        if(googleMap != null){
            googleMap.clear();
            // Nulling googleMap makes later setAddress calls and broadcasts skip the map steps.
            googleMap = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mMapView != null) {
            mMapView.onLowMemory();
        }

        if(googleMap != null){
            // Clearing drops the marker; the next setAddress call adds it again.
            googleMap.clear();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This runs after the view is created, so the text is usually filled in before the map is
        // ready.
        setAddress();
    }

    private void setAddress(){
        // Skips all work once the activity is destroyed, for example when a refresh broadcast
        // arrives late.
        if (!ActivityUtils.activityDestroyed(getActivity())) {

            final MenuItem menuItem = (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");

            final Address address = controllerAddress.getAddress(menuItem, contentLegacy());

            // A null Address leaves the previous content on screen.
            if(address != null){

                // The whole row, txtUrl's parent, is hidden when there is no URL, so its click
                // listener cannot be reached with an empty address.
                if(!TextUtils.isEmpty(address.siteUrl)){
                    txtUrl.setText(address.siteUrl);
                    ((View) txtUrl.getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) txtUrl.getParent()).setVisibility(View.GONE);
                }

                // An empty description keeps the previous text. Otherwise the HTML is rendered as
                // styled text.
                if(!TextUtils.isEmpty(address.description)) {
                    txtAddress.setText(Html.fromHtml(address.description));
                }
                txtName.setText(address.title);

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // The phone rows are rebuilt from scratch on every call, so repeated refreshes do
                // not duplicate them.
                lntPhones.removeAllViews();

                if(address.phones != null && address.phones.size() > 0){
                    for (final AddressPhone phone : address.phones){
                        View vPhone = inflater.inflate(R.layout.address_phone_item,null);

                        TextView txtPhone = (TextView) vPhone.findViewById(R.id.txt_address_phone);
                        TextView iconPhone = (TextView) vPhone.findViewById(R.id.txt_address_phone_icon);

                        // The phone icon is tinted with the event's primary color, as the URL icon
                        // is below.
                        iconPhone.setTextColor(controllerEvent.getEventPrimaryColor());

                        txtPhone.setText(phone.phoneNumber);

                        vPhone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in, and
                                // it needs no permission.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                // For example, phoneNumber "5551234" becomes the URI
                                // "tel:5551234".
                                callIntent.setData(Uri.parse("tel:" + phone.phoneNumber));
                                // A chooser with an empty title lets the user pick which app
                                // handles the dial intent.
                                startActivity(Intent.createChooser(callIntent,""));
                            }
                        });

                        lntPhones.addView(vPhone);
                    }
                }


                txtUrlIcon.setTextColor(controllerEvent.getEventPrimaryColor());

                txtUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This action string is ACTION_VIEW, which opens siteUrl in whichever app
                        // handles it.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(address.siteUrl));
                        startActivity(intent);
                    }
                });

                // Updates the location and zoom of the MapView
                if(googleMap != null){

                    // Creating a LatLng object for the address location
                    LatLng latLng = new LatLng(address.latitude, address.longitude);

                    // Adding a marker at latLng
                    googleMap.clear();
                    // Calling clear() just before this keeps a single marker on the map across
                    // repeated refreshes. The snippet shows the description converted from HTML to
                    // plain text whenever it is non-empty.
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(address.title)
                            .snippet(TextUtils.isEmpty(address.description) ? address.description : Html.fromHtml(address.description).toString()));

                    // Setting the zoom level in the map
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
                    // Zoom level 16 gives a street-level view, and the camera animates to the
                    // marker instead of jumping.
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if(requestCode == REQUEST_CODE_PERMISSION_LOCATION){
            // Only the first result is checked, because PERMISSIONS holds a single entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the same "PARAM_MENU_ITEM" key that newInstance writes. An arguments bundle must be
     * set.
     */
    private MenuItem getMenuItem() {
        return (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
    }

    /**
     * Uses the same rule as BaseFragment.contentLegacy. A missing item, empty contentData, or
     * contentData containing "native" counts as legacy, and then no service is started.
     */
    private boolean contentLegacy(){
        MenuItem menuItem = getMenuItem();
        return (menuItem == null || TextUtils.isEmpty(menuItem.contentData) || menuItem.contentData.contains("native"));
    }
}
