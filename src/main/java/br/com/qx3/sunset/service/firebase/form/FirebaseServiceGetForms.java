/*
 * Keeps the local copy of one form's questions in step with the database node named by the menu
 * item's contentData, and merges in the current user's saved answers. Each change to that node
 * rebuilds the shared forms list from scratch. A one-shot read of the user's results node then
 * fills in answers, and saveResult stores the list through ControllerForm and broadcasts
 * REFRESH_GET_FORM. Because the listener, loadAnswers and saveResult all work on the same forms
 * field, the questions must be parsed before the answer read starts.
 */
package br.com.qx3.sunset.service.firebase.form;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.form.ControllerForm;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.form.Form;
import br.com.qx3.sunset.model.form.NextQuestion;
import br.com.qx3.sunset.model.form.Option;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGetForms extends FirebaseServiceBase {

    private ControllerForm controllerForm;

    /**
     * Shared by the listener callback, the answer callback and saveResult; it is refilled on each
     * data change rather than appended to.
     */
    private List<Form> forms = new ArrayList<>();

    public FirebaseServiceGetForms() {
        super("FirebaseServiceGetForms");
    }

    @Override
    protected void initController() {
        controllerForm = new ControllerForm(context);
    }

    @Override
    protected void registerObserver() {
        DatabaseReference firebase = FirebaseUtils.getFirebase(this);
        firebase = firebase.child(menuItem.contentData);
        // This listener stays registered until a later start for the same item replaces it, so
        // every change below the node runs the whole load, merge and save again.
        replaceValueEventListener(menuItem.contentId + " " + menuItem.contentData, firebase, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared first so that questions deleted in the database drop out of the saved
                // list instead of lingering from the previous snapshot.
                forms.clear();
                for (DataSnapshot data : snapshot.getChildren()) {
                    Form form = new Form();
                    Map<String, Object> values = (Map<String, Object>) data.getValue();
                    form.contentId = menuItem.contentId;
                    form.eventId = menuItem.eventId;
                    form.title = FirebaseUtils.getDataSnapshotText(context, data, "title");
                    // The child key is the question id; loadAnswers matches stored answers against
                    // it and getOptions copies it into every option.
                    form.questionId = data.getKey();
                    form.type = (String) values.get("type");
                    // getOptions returns an empty list rather than null when the question has no
                    // options node.
                    form.options = getOptions(data);

                    // parentQuestion stays at its default when the key is absent.
                    if (values.containsKey("parentQuestion")) {
                        form.parentQuestion = (String) values.get("parentQuestion");
                    }

                    forms.add(form);
                }
                // With no questions the answer read is skipped and an empty list is saved
                // directly, which still sends the refresh broadcast.
                if (forms != null && forms.size() > 0) {
                    loadAnswers();
                } else {
                    saveResult();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void loadAnswers() {

        ControllerUser controllerUser = new ControllerUser(context);
        String userId = controllerUser.getUserId();
        // This is the same path FirebaseServiceSendForms writes to, so answers sent there are read
        // back here. Each child key is a question id and its value holds an answer field.
        String link = "contentDataFormResults" + "/" + menuItem.contentData + "/" + userId;
        DatabaseReference firebase = FirebaseUtils.getFirebase(context);
        firebase = firebase.child(link);
        firebase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String questionId = data.getKey();
                        for (Form form : forms) {
                            // The match ignores case and stops at the first form found, so an
                            // answer stored under "Q1" fills the form whose questionId is "q1". An
                            // answer with no matching question is dropped.
                            if (form.questionId.equalsIgnoreCase(questionId)) {
                                form.answer = (String) ((Map<String, Object>) data.getValue()).get("answer");
                                break;
                            }
                        }
                    }
                }
                saveResult();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read still saves the questions, only without answers, so the view is
                // refreshed either way.
                saveResult();
            }
        });

    }

    /**
     * Builds the options of one question from its options child, tagging each option with the
     * question's key so the options can be tied back to their question.
     */
    private List<Option> getOptions(DataSnapshot data) {
        List<Option> options = new ArrayList<>();
        DataSnapshot optionsData = data.child("options");
        if (optionsData.exists() && optionsData.getChildrenCount() > 0) {
            for (DataSnapshot optionKeys : optionsData.getChildren()) {
                Map<String, Object> values = (Map<String, Object>) optionKeys.getValue();
                Option option = new Option();
                option.questionId = data.getKey();
                option.title = FirebaseUtils.getDataSnapshotText(context, optionKeys, "title");
                if (values.containsKey("nextQuestions")) {
                    // Each listed id becomes a NextQuestion paired with this option's question id.
                    // A nextQuestions key whose value is null leaves option.nextQuestions unset.
                    List<String> nextQuestions = (List<String>) values.get("nextQuestions");
                    if (nextQuestions != null) {
                        option.nextQuestions = new ArrayList<>();
                        for (String question : nextQuestions) {
                            option.nextQuestions.add(new NextQuestion(option.questionId, question));
                        }
                    }
                }
                options.add(option);
            }
        }
        return options;
    }

    @Override
    protected void saveResult() {
        controllerForm.saveForms(forms);
        refreshView();
    }

    @Override
    protected void refreshView() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_GET_FORM"));
    }

}
