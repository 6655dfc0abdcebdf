/*
 * Lists every note of the current user and, when one is tapped, opens the item it belongs to.
 * loadAnnotation starts a background service with no extras. A local broadcast on
 * REFRESH_GET_MY_ANNOTATIONS, and also each onResume, calls setValues to redraw. setContent fills
 * the list from the controller and keeps the result in a field that contentEmpty reads. The
 * adapter reports taps back through itemClickAnnotation.
 */
package br.com.qx3.sunset.view.fragment.annotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.annotation.AnnotationAdapter;
import br.com.qx3.sunset.controller.annotation.ControllerAnnotation;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceGetMyAnnotations;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.utils.SpeakerUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class MyAnnotationsFragment extends BaseFragment implements MyAnnotationItemClick {

    /**
     * Holds the last list read by setContent and stays null until setContent first runs, which
     * contentEmpty counts as empty.
     */
    private List<Annotation> annotations;

    private RecyclerView mRecyclerView;

    private ControllerAnnotation controllerAnnotation;

    public static MyAnnotationsFragment newInstance() {
        MyAnnotationsFragment fragment = new MyAnnotationsFragment();
        return fragment;
    }

    /**
     * Registered only between onStart and onStop, so broadcasts sent while the fragment is stopped
     * are not received; the onResume refresh covers that gap.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_MY_ANNOTATIONS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        setValues();
    }

    @Override
    protected void contentRequest() {
        loadAnnotation();
    }

    private void loadAnnotation() {
        Intent intent = new Intent(getContext(), FirebaseServiceGetMyAnnotations.class);
        getActivity().startService(intent);
    }


    @Override
    protected int getViewId() {
        return R.layout.fragment_my_annotations;
    }

    @Override
    protected void initController() {
        controllerAnnotation = new ControllerAnnotation(getContext());
    }

    @Override
    protected void initViews(View v) {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_participant_annotation);
    }

    @Override
    protected void setContent() {
        annotations = controllerAnnotation.getMyAnnotations();
        if (annotations != null && annotations.size() > 0) {
            // The fragment itself is passed as the click callback, so taps arrive in
            // itemClickAnnotation.
            mRecyclerView.setAdapter(new AnnotationAdapter(getContext(), annotations, this));
        } else {
            // Clearing the adapter removes rows left over from an earlier, non-empty result.
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    protected boolean contentEmpty() {
        return (annotations == null || annotations.size() == 0);
    }

    @Override
    public void itemClickAnnotation(Annotation annotation) {
        // Compares parentType with the enum constant names, and an empty type or a name that
        // matches none of the three is ignored. For example, PARTICIPANT opens a profile built
        // from the note itself, while EXHIBITOR and SPEAKER open their screens by parentId alone.
        if (!TextUtils.isEmpty(annotation.parentType)) {
            if (annotation.parentType.equals(Annotation.PARENT_TYPE.PARTICIPANT.name())) {
                ProfileUtils.actionOpenProfile(getContext(), ProfileUtils.createAnnotationProfile(annotation));
            } else if (annotation.parentType.equals(Annotation.PARENT_TYPE.EXHIBITOR.name())) {
                ExhibitorUtils.actionOpenExhibitor(getContext(), annotation.parentId);
            } else if (annotation.parentType.equals(Annotation.PARENT_TYPE.SPEAKER.name())) {
                SpeakerUtils.actionOpenSpeaker(getContext(), annotation.parentId);
            }
        }
    }
}
