/*
 * Stores event forms together with their answer options and the follow-up questions each option
 * leads to. It also tracks whether the current event's data form was answered. Saving walks from
 * form to options to next questions, linking each next question to its option's stored id, and
 * reading rebuilds the same tree through question_id and option_id. The answered flag is kept in
 * shared preferences under a key built from the event's contentDataForm.
 */
package br.com.qx3.sunset.controller.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.event.config.GeneralConfig;
import br.com.qx3.sunset.model.form.Form;
import br.com.qx3.sunset.model.form.NextQuestion;
import br.com.qx3.sunset.model.form.Option;
import br.com.qx3.sunset.model.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ControllerForm extends ControllerDefault {

    public ControllerForm(Context context) {
        super (context);
    }

    public void saveForms(List<Form> forms) {
        if (forms != null) {
            // All forms are deleted before saving, so the given list becomes the whole set; a null
            // list changes nothing.
            Form.deleteAll(Form.class);

            for (Form form : forms) {
                saveForm(form);
            }
        }
    }

    public List<Form> getForms(MenuItem menuItem) {
        Class clazz = Form.class;
        String whereClause = "content_id = ?";

        // Matches the menu item's contentId and sorts the rows by question_id; the loop below then
        // keeps only top-level questions.
        List<Form> formsResponse = Form.find(clazz, whereClause, new String[] {menuItem.contentId}, null, "question_id", null);

        List<Form> forms = new ArrayList<Form>();

        for (Form form : formsResponse) {
            //verifica se é uma pergunta principal, caso seja, pega as opções
            if (TextUtils.isEmpty(form.parentQuestion)) {
                form.options = getOptions(form.questionId);
                forms.add(form);
            }
        }

        return forms;
    }

    private void saveForm(Form form) {
        if (form != null) {
            Form oldForm = getForm(form.questionId);
            if (oldForm != null) {
                form.setId(oldForm.getId());
            }

            // Options and next questions are replaced before the form row is saved. They are
            // matched by questionId, not by the form's row id, so an update clears the old options
            // first.
            saveOptions(form);

            form.save();
        }
    }

    private void saveOptions(Form form) {
        NextQuestion.deleteAll(NextQuestion.class, "question_id = ? ", form.questionId);

        Option.deleteAll(Option.class, "question_id = ? ", form.questionId);

        if (form.options != null) {
            for (Option option : form.options) {
                saveOption(option);
            }
        }
    }

    private void saveOption(Option option) {
        // The option is saved first so that getId returns its stored id, which each next question
        // then points to.
        option.save();

        if (option.nextQuestions != null) {
            for (NextQuestion nextQuestion : option.nextQuestions) {

                nextQuestion.optionId = option.getId();
                nextQuestion.save();
            }
        }
    }
    public Form getForm(String questionId) {
        List<Form> forms = Form.find(Form.class, "question_id = ? ", questionId);

        if (forms != null && forms.size() > 0) {

            Form form = forms.get(0);
            form.options = getOptions(form.questionId);

            return form;
        }

        return null;
    }

    private List<Option> getOptions(String questionId) {
        List<Option> options = Option.find(Option.class, "question_id = ?", questionId);

        if (options != null) {
            for (Option option : options) {
               option.nextQuestions = getNextQuestions(option);
            }
        }

        return options;
    }

    private List<NextQuestion> getNextQuestions(Option option) {
        // option_id is compared as text with the option id that saveOption stored.
        return NextQuestion.find(NextQuestion.class, "option_id = ?", String.valueOf(option.getId()));
    }

    public boolean answerRequiredForm() {
        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();
        if(event != null) {
            GeneralConfig generalConfig = event.getGeneralConfig();
            // The result is true only when the flag is set and the form id is non-empty; with no
            // current event, it is false.
            return (generalConfig.hasContentDataForm && !TextUtils.isEmpty(generalConfig.contentDataForm));
        }

        return false;
    }

    public void setFormAnswered() {
        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();
        // The key includes the form id, so answering one form does not mark another one. Unlike
        // answerRequiredForm, this reads the event without a null check, so a current event must
        // exist.
        String tag = "tagFormAnswered" + event.getGeneralConfig().contentDataForm;

        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putBoolean(tag,true);
        editor.apply();
    }

    public boolean formAnswered() {
        ControllerEvent controllerEvent = new ControllerEvent(context);
        Event event = controllerEvent.getCurrentEvent();
        String tag = "tagFormAnswered" + event.getGeneralConfig().contentDataForm;

        return getSharedPreferences().getBoolean(tag, false);
    }
}
