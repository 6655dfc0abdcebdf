/*
 * Shows and saves one note tied to a parent item whose id, name and type arrive as fragment
 * arguments. Loading is asynchronous: loadAnnotation starts a background service for the parent
 * id. When a local broadcast on REFRESH_GET_ANNOTATION arrives, setContent reads the stored note
 * from the controller and puts its text into the editor. Saving builds an Annotation from the
 * editor text and hands it to a second service. initController must run before loadAnnotation and
 * setContent, because both use the parent id and controller it sets.
 */
package br.com.qx3.sunset.view.fragment.annotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.annotation.ControllerAnnotation;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceGetAnnotation;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceSendAnnotation;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.Calendar;

public class AnnotationFragment extends BaseFragment {

    private View btnSave;
    private EditText edtAnnotation;

    private ControllerAnnotation controllerAnnotation;

    private String parentId;
    private String parentName;

    /**
     * The first argument becomes the parent id, and all three values go under the keys that
     * initController and sendAnnotation read back.
     */
    public static AnnotationFragment newInstance(String participantId, String participantName, String type) {
        AnnotationFragment fragment = new AnnotationFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_ANNOTATION_PARENT_ID", participantId);
        args.putSerializable("PARAM_ANNOTATION_PARENT_NAME", participantName);
        args.putSerializable("PARAM_PARENT_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refreshes the editor by calling setContent when the get-annotation service broadcasts, and
     * is registered only between onStart and onStop.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setContent();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_ANNOTATION"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the same receiver instance that onStart registered, so no refresh reaches
        // the editor while the fragment is stopped.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        loadAnnotation();
    }

    private void loadAnnotation() {
        // With a null or empty parent id no request is made, and the editor keeps whatever text it
        // already has.
        if (!TextUtils.isEmpty(parentId)) {
            Intent intent = new Intent(getContext(), FirebaseServiceGetAnnotation.class);
            intent.putExtra("PARAM_ANNOTATION_PARENT_ID", parentId);
            getActivity().startService(intent);
        }
    }

    private void sendAnnotation() {
        String annotationText = edtAnnotation.getText().toString().trim();

        Annotation annotation = new Annotation();
        annotation.parentId = parentId;
        annotation.parentName = parentName;
        annotation.parentType = getArguments().getString("PARAM_PARENT_TYPE");
        // Stamps the note with the current time, which DateUtils formats from epoch milliseconds.
        annotation.date = DateUtils.convertDateTimeToString(Calendar.getInstance().getTime().getTime());
        annotation.text = annotationText;

        Intent intent = new Intent(getContext(), FirebaseServiceSendAnnotation.class);
        intent.putExtra("PARAM_ANNOTATION", annotation);
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_participant_annotation;
    }

    @Override
    protected void initController() {
        parentId = getArguments().getString("PARAM_ANNOTATION_PARENT_ID");
        parentName = getArguments().getString("PARAM_ANNOTATION_PARENT_NAME");
        controllerAnnotation = new ControllerAnnotation(getContext());
    }

    @Override
    protected void initViews(View v) {
        edtAnnotation = (EditText) v.findViewById(R.id.fragment_annotation_text);
        btnSave = (View) v.findViewById(R.id.fragment_annotation_save);

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        btnSave.setBackgroundColor(controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeKeyboard(getContext(), edtAnnotation);
                edtAnnotation.clearFocus();
                // The confirmation toast is shown before the service is started, so it appears
                // whatever the outcome of the save.
                Toast.makeText(getContext(), R.string.message_saved_note, Toast.LENGTH_LONG).show();
                sendAnnotation();
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_participant_annotation);
    }

    @Override
    protected void setContent() {
        // When the controller holds no note for this parent, the editor text is left as it is.
        Annotation annotation = controllerAnnotation.getAnnotation(parentId);
        if (annotation != null) {
            edtAnnotation.setText(annotation.text);
        }
    }

    @Override
    protected boolean contentEmpty() {
        // Always reports content as present, whatever the controller holds.
        return false;
    }
}
