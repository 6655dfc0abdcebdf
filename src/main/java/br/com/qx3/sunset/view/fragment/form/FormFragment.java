/*
 * Builds a questionnaire dynamically from the Form list stored for a menu item, and submits the
 * answers. contentRequest shows the internal loading state and starts the fetch service. A
 * REFRESH_GET_FORM broadcast closes that loading state and rebuilds the fields. Each question
 * becomes one child view tagged with its title: SINGLE questions become spinners and TEXT
 * questions become edit texts. Choosing a spinner option inserts that option's follow-up questions
 * right below it, after first removing any follow-ups inserted earlier. Two maps keyed by title
 * are shared between building, removal and validation. Sending validates every visible field, and
 * a successful send closes the hosting screen.
 */
package br.com.qx3.sunset.view.fragment.form;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.form.ControllerForm;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.model.form.Form;
import br.com.qx3.sunset.model.form.NextQuestion;
import br.com.qx3.sunset.model.form.Option;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.service.firebase.form.FirebaseServiceGetForms;
import br.com.qx3.sunset.service.firebase.form.FirebaseServiceSendForms;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.fragment.BaseFragment;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormFragment extends BaseFragment {

    public static FormFragment newInstance(MenuItem menuItem) {
        FormFragment fragment = new FormFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_MENU_ITEM", menuItem);
        fragment.setArguments(args);
        return fragment;
    }

    private NestedScrollView nestedScrollView;
    private ViewGroup vgFormFields;
    private View btnSend;
    private ProgressDialog dialogLoading;

    private ControllerForm controllerForm;

    /**
     * Maps a parent question title to the titles of the follow-up questions its current selection
     * inserted. removeField uses it to tear them down recursively.
     */
    private HashMap<String, List<String>> conditionalFields = new HashMap<>();
    /**
     * Maps a question title to its Form. getFormValues uses it to find the questionId for a view's
     * tag. Titles act as keys here and as view tags, so a repeated title overwrites the earlier
     * entry.
     */
    private HashMap<String, Form> formFields = new HashMap<>();

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The internal loading state opened by contentRequest is closed here, before the
            // fields are rebuilt from the newly stored forms.
            closeInternalLoading();
            setValues();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_GET_FORM"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
        openInternalLoading();
        Intent intent = new Intent(getContext(), FirebaseServiceGetForms.class);
        intent.putExtra("PARAM_MENU_ITEM", getMenuItem());
        getActivity().startService(intent);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_form;
    }

    @Override
    protected void initController() {
        controllerForm = new ControllerForm(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        vgFormFields = (ViewGroup) rootView.findViewById(R.id.fragment_form_lnt_fields);
        btnSend = rootView.findViewById(R.id.fragment_form_btn_send);

        ControllerEvent controllerEvent = new ControllerEvent(getContext());
        btnSend.setBackgroundColor(controllerEvent.getEventPrimaryColor());

        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
    }

    @Override
    protected void initListeners() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation colors the titles and scrolls to the first empty field as a side
                // effect. A null result means at least one field is empty. An empty map means
                // there are no fields at all, and both cases show the toast.
                HashMap<String, HashMap<String, String>> values = getFormValues();

                boolean valid = values != null && values.size() > 0;
                if (valid) {
                    sendForm();
                } else {
                    Toast.makeText(getContext(), R.string.lbl_form_fill_fields, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_form);
    }

    @Override
    protected void setContent() {
        List<Form> forms = getForms();
        // Every field is removed first, so a rebuild from a second broadcast does not duplicate
        // the views. Passing the current child count as the position appends each question in list
        // order.
        vgFormFields.removeAllViews();

        if (forms != null && forms.size() > 0) {
            for (int i = 0; i < forms.size(); i++) {
                Form form = forms.get(i);
                addField(form, vgFormFields.getChildCount());
            }
        }
    }

    private void addField(Form form, int position) {
        formFields.put(form.title, form);

        // The type comparison ignores case. Any type other than SINGLE or TEXT is still recorded
        // in formFields but gets no view.
        if (form.type.equalsIgnoreCase(Form.QUESTION_TYPE.SINGLE.name())) {
            addFieldSingle(form, position);
        } else if (form.type.equalsIgnoreCase(Form.QUESTION_TYPE.TEXT.name())) {
            addFieldText(form, position);
        }
    }

    /**
     * Removes the views of every follow-up inserted under parentTitle, and recurses on each one so
     * their own follow-ups go too. For example, if A inserted B and B inserted C, removing A
     * removes B's view and then C's. The mapping for each title is cleared on the way out.
     */
    private void removeField(String parentTitle) {

        List<String> titles = conditionalFields.get(parentTitle);

        if (titles != null && titles.size() > 0) {
            for (String formChild : titles) {
                if (!TextUtils.isEmpty(formChild)) {
                    View v = vgFormFields.findViewWithTag(formChild);
                    if (v != null) {
                        vgFormFields.removeView(v);
                    }

                    removeField(formChild);
                }
            }
        }
        conditionalFields.remove(parentTitle);
    }

    private void addFieldText(Form form, int position) {
        View vChild = LayoutInflater.from(getContext()).inflate(R.layout.form_list_item_text, null);
        vChild.setTag(form.title);
        TextView txtTitle = (TextView) vChild.findViewById(R.id.form_list_title);
        txtTitle.setText(form.title);
        EditText editText = (EditText) vChild.findViewById(R.id.form_list_edittext);
        // A stored answer pre-fills the text, so a form that was already answered shows its
        // earlier input.
        if (!TextUtils.isEmpty(form.answer)) {
            editText.setText(form.answer);
        }

        vgFormFields.addView(vChild, position);
    }

    private void addFieldSingle(final Form form, final int position) {

        final View vChild = LayoutInflater.from(getContext()).inflate(R.layout.form_list_item_single, null);
        vChild.setTag(form.title);
        TextView txtTitle = (TextView) vChild.findViewById(R.id.form_list_title);
        txtTitle.setText(form.title);
        Spinner spn = (Spinner) vChild.findViewById(R.id.form_list_spinner);

        // When there are no options, no adapter or listener is set, so the spinner stays empty and
        // validation will always mark it as missing.
        if (form.options != null && form.options.size() > 0) {

            List<String> items = new ArrayList<>();
            // The blank first entry stands for "no answer", which shifts every option by one. With
            // options [Yes, No] the items are ["", Yes, No], and selecting index 2 maps back to
            // options.get(1), which is No.
            items.add("");
            for (Option option : form.options) {
                items.add(option.title);
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (getContext(), R.layout.spinner_list_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spn.setAdapter(adapter);
            spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    Option option = null;
                    if (i > 0) {
                        option = form.options.get(i - 1);
                    }

                    // Follow-ups from the previous selection are always removed first, so changing
                    // an answer, or going back to the blank entry, never leaves stale questions
                    // behind.
                    removeField(form.title);

                    if (option != null) {
                        List<NextQuestion> nextQuestions = option.nextQuestions;

                        if (nextQuestions != null && nextQuestions.size() > 0) {

                            for (NextQuestion nextQuestion : nextQuestions) {

                                // The follow-up is looked up by its question reference. A
                                // reference that has no stored form is skipped.
                                Form newForm = controllerForm.getForm(nextQuestion.question);
                                if (newForm != null) {

                                    List<String> titles = conditionalFields.get(form.title);

                                    if (titles == null) {
                                        titles = new ArrayList<>();
                                    }

                                    titles.add(newForm.title);
                                    conditionalFields.put(form.title, titles);

                                    // The position is recomputed from the tag on every pass, and
                                    // each follow-up is inserted directly below the parent.
                                    // Several follow-ups therefore end up in reverse order: next
                                    // questions A then B appear as parent, B, A.
                                    int position = getViewPosition(vChild) + 1;
                                    addField(newForm, position);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            int answerPosition = getAnswerPosition(form);
            // Selecting the stored answer fires the listener above, so the follow-ups of a
            // pre-answered option are inserted as well.
            spn.setSelection(answerPosition);

        }

        vgFormFields.addView(vChild, position);
    }

    /**
     * Returns the spinner index of the stored answer, matched against the option titles without
     * regard to case, counting the blank entry. An answer equal to the second option gives 2, and
     * no answer or no match gives 0, the blank entry.
     */
    private int getAnswerPosition(Form form) {
        int position = 0;
        if (!TextUtils.isEmpty(form.answer)) {
            for (int i = 0; i < form.options.size(); i++) {
                Option option = form.options.get(i);
                if (option.title.equalsIgnoreCase(form.answer)) {
                    position = i + 1;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Tags are compared with equals, which relies on every child carrying a non-null tag, as both
     * field builders set one. A tag that is not found yields 0.
     */
    private int getViewPosition(View vChild) {
        int i;
        for (i = 0; i < vgFormFields.getChildCount(); i++) {
            View v = vgFormFields.getChildAt(i);
            if (v.getTag().equals(vChild.getTag())) {
                return i;
            }
        }

        return 0;
    }

    @Override
    protected boolean contentEmpty() {
        List<Form> forms = getForms();
        return forms == null || forms.size() == 0;
    }

    private List<Form> getForms() {
        return controllerForm.getForms(getMenuItem());
    }


    private HashMap<String, HashMap<String, String>> getFormValues() {

        HashMap<String, HashMap<String, String>> values = new HashMap<>();
        final int colorGray = ContextCompat.getColor(getContext(), R.color.color_text_gray_dark);
        final int colorRed = ContextCompat.getColor(getContext(), R.color.color_text_color_schedule_red);
        boolean invalid = false;

        for (int i = 0; i < vgFormFields.getChildCount(); i++) {

            final View vChild = vgFormFields.getChildAt(i);

            TextView txtTitle = (TextView) vChild.findViewById(R.id.form_list_title);
            EditText editText = (EditText) vChild.findViewById(R.id.form_list_edittext);
            Spinner spinner = (Spinner) vChild.findViewById(R.id.form_list_spinner);

            // The tag is the question title, which also serves as the key into formFields.
            String field = vChild.getTag().toString();
            String value = "";

            if (editText != null) {
                value = editText.getText().toString();
            } else if (spinner != null) {

                // A spinner's answer is the text of its selected view, so the blank first entry
                // reads as an empty string and counts as missing.
                View view = spinner.getSelectedView();
                if (view != null && view instanceof TextView) {
                    value = ((TextView) view).getText().toString();
                }
            }

            Form form = formFields.get(field);

            if (!TextUtils.isEmpty(value) && form != null) {
                HashMap<String, String> v = new HashMap<>();
                v.put("title", field);
                v.put("answer", value);
                // Answers are keyed by questionId, and each value map carries the title and answer
                // text. Coloring a valid title gray clears any red left from an earlier failed
                // attempt.
                values.put(form.questionId, v);
                txtTitle.setTextColor(colorGray);

            } else {

                // Only the first invalid field schedules a scroll. Posting it to the scroll view
                // defers the scroll until the current layout work is done. The expression
                // getBottom minus getHeight equals the field's top, so that field is brought to
                // the top of the view.
                if (!invalid) {
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vChild.requestFocus();
                            int y = vChild.getBottom() - vChild.getHeight();
                            nestedScrollView.scrollTo(0, y);
                        }
                    });
                }

                txtTitle.setTextColor(colorRed);
                invalid = true;
            }

        }

        if (invalid) {
            // If any field is empty the whole result is discarded, so a partial answer set is
            // never sent.
            values = null;
        }

        return values;
    }


    private void sendForm() {
        openLoading();
        // The values are collected again here. The click handler has just validated them, so this
        // call is expected to return the full map.
        HashMap<String, HashMap<String, String>> params = getFormValues();
        FirebaseServiceSendForms serviceSendForms = new FirebaseServiceSendForms(getContext());
        serviceSendForms.sendForm(getMenuItem(), params, new FirebaseServiceSendForms.ServiceSendFormsResult() {
            @Override
            public void onSuccess() {
                closeLoading();
                openToast(R.string.message_send_form_success);
                // The form is marked answered before the screen closes. A required form shown
                // inside ViewOpenContent opens the profile screen when the tenant asks for profile
                // setup on first access. Otherwise the result is set to RESULT_OK, and the
                // activity is finished in both cases. In any other host activity nothing further
                // happens.
                controllerForm.setFormAnswered();

                Activity activity = getActivity();
                if (activity != null && activity instanceof ViewOpenContent) {

                    ControllerTenant controllerTenant = new ControllerTenant(getContext());
                    boolean required = activity.getIntent().getBooleanExtra("PARAM_REQUIRED", false);

                    if (controllerTenant.showProfileFirstAccess() && required) {
                        startActivity(new Intent(getContext(), ViewMyProfile.class));
                    } else{
                        activity.setResult(Activity.RESULT_OK);
                    }
                    activity.finish();
                }
            }

            @Override
            public void onError() {
                closeLoading();
                openToast(R.string.message_send_form_fail);
            }
        });
    }

    /**
     * The dialog cannot be cancelled by the user, so only closeLoading, called from the send
     * callbacks or onDestroy, dismisses it.
     */
    private void openLoading() {
        dialogLoading = new ProgressDialog(getContext());
        dialogLoading.setMessage(getString(R.string.message_loading));
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.show();

    }

    private void closeLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the fragment is destroyed
        // mid-send.
        closeLoading();
    }

}
