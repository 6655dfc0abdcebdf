/*
 * Shows the current user's star rating for one parent item and lets them pick and send a new one,
 * while admins get a link to the full rating list instead. initController sets the user, parentId
 * and controllers, which initViews, setContent and contentRequest all read, so it must run first.
 * For non-admins, contentRequest asks FirebaseServiceGetRating for the rating. A
 * "REFRESH_GET_RATING" local broadcast then redraws the stars from the rating stored through
 * ControllerRating. Subclasses supply the remote root path and whether the whole rating block is
 * hidden.
 */
package br.com.qx3.sunset.view.fragment.rating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.rating.ControllerRating;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.rating.Rating;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.rating.FirebaseServiceGetRating;
import br.com.qx3.sunset.service.firebase.rating.FirebaseServiceSendRating;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.rating.list.RatingListActivity;

public abstract class RatingFragmentBase extends BaseFragment {

    /**
     * Protected so subclasses can read event configuration, as RatingExhibitorFragment does in
     * hideRating; it also supplies the star and icon colors here.
     */
    protected ControllerEvent controllerEvent;
    private ControllerRating controllerRating;

    private ViewGroup vgRatingStars;
    private TextView txtLabel;
    /**
     * Id of the rated item, read from the arguments. It is the key for the local lookup and is
     * also sent to both services and to the list screen.
     */
    protected String parentId;
    private User user;

    public RatingFragmentBase() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered in onStart and removed in onStop, so broadcasts only redraw
        // the view while the fragment is started; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
            new IntentFilter("REFRESH_GET_RATING"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Ignores the intent's contents and simply re-reads the stored rating through setContent.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    @Override
    protected void contentRequest() {
        // Admins never fetch their own rating, because tapping opens the list screen for them.
        if(!user.userInfo.isAdmin) {
            loadRating();
        }
    }

    /**
     * The result is not returned here; it comes back indirectly through the "REFRESH_GET_RATING"
     * broadcast handled above.
     */
    private void loadRating() {
        Intent i = new Intent(getContext(), FirebaseServiceGetRating.class);
        i.putExtra("PARAM_RATING_PARENT_ID", parentId);
        i.putExtra("PARAM_RATING_ROOT_PATH", getServiceRootPath());
        getActivity().startService(i);
    }

    /**
     * star is the dialog's selectRating value. It starts at 0 and changes only when a star is
     * tapped, so sending without tapping passes 0.
     */
    private void sendRating(int star) {
        Rating rating = new Rating();
        rating.parentId = parentId;
        rating.rating = star;
        rating.userId = user.userInfo.userId;
        rating.userName = user.userInfo.name;

        // The rating is stored locally and the stars are redrawn before the service is started, so
        // the view updates without waiting for the remote send.
        controllerRating.saveRating(rating);
        setRating(vgRatingStars, star);

        Intent i = new Intent(getContext(), FirebaseServiceSendRating.class);
        i.putExtra("PARAM_RATING_ITEM", rating);
        i.putExtra("PARAM_RATING_ROOT_PATH", getServiceRootPath());

        getActivity().startService(i);
    }

    /**
     * Remote path segment under which ratings are read and written; it is also passed on to the
     * admin list.
     */
    protected abstract String getServiceRootPath();

    @Override
    protected int getViewId() {
        return R.layout.fragment_rating;
    }

    @Override
    protected void initController() {
        controllerEvent = new ControllerEvent(getContext());
        controllerRating = new ControllerRating(getContext());
        parentId = getArguments().getString("PARAM_RATING_PARENT_ID");
        user = new ControllerUser(getContext()).getUser();
    }

    @Override
    protected void initViews(View view) {
        // The whole fragment view is the click target, and the action depends on the user's admin
        // flag.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user.userInfo.isAdmin) {
                    openRatingList();
                } else {
                    openSelectRating();
                }
            }
        });

        TextView txtIconStar = (TextView) view.findViewById(R.id.icon_rating_star);
        txtLabel = (TextView) view.findViewById(R.id.txt_rating_label);

        txtIconStar.setTextColor(controllerEvent.getEventPrimaryColor());
        txtLabel.setText(user.userInfo.isAdmin ? R.string.lbl_rating_admin : R.string.lbl_rating_user);

        vgRatingStars = (ViewGroup) view.findViewById(R.id.lnt_rating);
        initRating();
        final View rootRating = (View) view.findViewById(R.id.root_rating);
        // Visibility is decided once, when the views are built, from the subclass's hideRating.
        rootRating.setVisibility(hideRating() ? View.GONE : View.VISIBLE);
    }

    protected abstract boolean hideRating();

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_rating);
    }

    @Override
    protected void setContent() {
        // Admin views are left as initViews set them.
        if(!user.userInfo.isAdmin) {
            final Rating rating = getRating();
            if (rating != null) {
                setRating(vgRatingStars, rating.rating);
            } else {
                setRating(vgRatingStars, 0);
            }
            // The label and the stars are mutually exclusive: the prompt shows only while no
            // rating is stored, and the stars only once one exists.
            txtLabel.setVisibility(rating == null ? View.VISIBLE : View.GONE);
            vgRatingStars.setVisibility(rating == null ? View.GONE : View.VISIBLE);
        }
    }

    private void openSelectRating() {
        final Rating rating = getRating();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.alert_rating_seletector, null);
        final ViewGroup vgRating = (ViewGroup) contentView.findViewById(R.id.lnt_alert_rating);
        final View btnSend = (View) contentView.findViewById(R.id.btn_alert_rating_send);
        final View btnCancel = (View) contentView.findViewById(R.id.btn_alert_rating_cancel);
        // A one-element array, so the anonymous click listeners can change a value captured from
        // this final local.
        final int[] selectRating = {0};

        int textColor = controllerEvent.getEventSecondaryColor();
        for (int i = 0; i < vgRating.getChildCount(); i++) {
            TextView txtStart = (TextView) vgRating.getChildAt(i);
            txtStart.setTextColor(textColor);

            final int finalI = i;
            txtStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Child index maps to a one-based star count: tapping the third child (i = 2)
                    // selects 3 and lights stars 0 to 2.
                    selectRating[0] = finalI + 1;
                    setRating(vgRating, selectRating[0]);
                }
            });
        }

        // Pre-fills the dialog display with the stored rating; selectRating itself stays 0 until a
        // star is tapped.
        if(rating != null) {
            setRating(vgRating, rating.rating);
        }

        builder.setView(contentView);
        // The dialog is created before the button listeners are attached so they can dismiss it.
        final AlertDialog alertDialog = builder.create();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRating(selectRating[0]);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Every child whose index is below rating gets the "on" icon and the rest get "off". For
     * example, with rating 3 and five children, indexes 0 to 2 are on and 3 to 4 are off; rating 0
     * turns all of them off.
     */
    private void setRating(ViewGroup vg, long rating) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            TextView txtStart = (TextView) vg.getChildAt(i);
            if(i < rating) {
                txtStart.setText(R.string.icon_star_on);
            } else {
                txtStart.setText(R.string.icon_star_off);
            }
        }
    }

    /**
     * Only colors the stars; their icons are set later by setRating.
     */
    private void initRating() {
        int textColor = controllerEvent.getEventSecondaryColor();
        for (int i = 0; i < vgRatingStars.getChildCount(); i++) {
            TextView txtStart = (TextView) vgRatingStars.getChildAt(i);
            txtStart.setTextColor(textColor);
        }
    }

    private void openRatingList() {
        Intent i = new Intent(getContext(), RatingListActivity.class);
        i.putExtra("PARAM_RATING_PARENT_ID", parentId);
        i.putExtra("PARAM_RATING_ROOT_PATH", getServiceRootPath());
        startActivity(i);
    }

    /**
     * Looks up the stored rating for this parent and the current user's id; it returns null when
     * none is stored, which setContent and openSelectRating both handle.
     */
    private Rating getRating() {
        ControllerUser controllerUser = new ControllerUser(getContext());
        return controllerRating.getRating(parentId, controllerUser.getUserId());
    }

    @Override
    protected boolean contentEmpty() {
        return false;
    }
}
