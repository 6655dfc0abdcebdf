/*
 * Lets a user write a question about the programming item received in the Intent and lists that
 * user's earlier questions for it. Work runs in services started with startService, and results
 * come back as local broadcasts. The get-questions broadcast triggers a reload of the list from
 * ControllerProgramingQuestions. The send broadcast closes the loading dialog and either finishes
 * the screen with a success toast or stays with a failure toast.
 */
package br.com.qx3.sunset.view.fragment.programming.detail;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.question.ProgrammingMyQuestionsAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.customview.recyclerview.DividerItemDecoration;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingIndicator;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingGetQuestions;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingSendQuestion;

import java.util.List;

public class ViewProgrammingSendQuestionActivity extends AppCompatActivity {

    /**
     * Created anew on each send and dismissed only by the send-result receiver.
     */
    private ProgressDialog dialogLoading;
    private Programming programmingItem;
    private ControllerPrograming controllerPrograming;
    private ControllerProgramingQuestions controllerProgramingQuestions;
    private ControllerEvent controllerEvent;

    private TextView txtTitle;
    private TextView txtHour;
    private TextView txtObservation;
    private TextInputLayout edtMessage;
    private RecyclerView myRecycler;
    /**
     * Created on the first non-empty question list; later lists go through update instead of a new
     * adapter.
     */
    private ProgrammingMyQuestionsAdapter myQuestionsAdapter;

    /**
     * A broadcast missing PARAM_SUCCESS counts as a failure, because the default is false.
     */
    private BroadcastReceiver receiverSendQuestion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeLoading();

            boolean success = intent.getBooleanExtra("PARAM_SUCCESS", false);
            if (success) {
                onSuccess();
            } else {
                onFail();
            }
        }
    };

    /**
     * Ignores the Intent's contents and reloads the list from the controller, so the service must
     * have stored the questions before it broadcasts.
     */
    private BroadcastReceiver receiverGetQuestions = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setQuestions();
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // The get-questions receiver is active only between onStart and onStop; the send receiver
        // stays from onCreate to onDestroy. The action names must match the
        // ones broadcast by the send and get-questions services.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverGetQuestions, new IntentFilter("REFRESH_PROGRAMMING_GET_QUESTIONS"));
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverGetQuestions);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverSendQuestion);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_programming_send_question);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverSendQuestion, new IntentFilter("REFRESH_PROGRAMMING_SEND_QUESTION"));

        initController();
        initVariables();
        initActionBar();
        initViews();

        // The fetch is started before setContent; setContent shows whatever the controller already
        // holds, and the receiver refreshes the list when the service reports back.
        loadQuestions();

        setContent();
    }

    private void initController() {
        controllerPrograming = new ControllerPrograming(this);
        controllerProgramingQuestions = new ControllerProgramingQuestions(this);
        controllerEvent = new ControllerEvent(this);
    }

    private void initVariables() {
        // The only source of the item; nothing supplies a fallback, and every later step
        // dereferences it.
        programmingItem = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
    }

    private void initActionBar() {
        // Toolbar
        Toolbar toolbar = (Toolbar)
                findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
            toolbar.setTitle(R.string.lbl_send_question);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void initViews() {
        txtTitle = (TextView)
                findViewById(R.id.txt_programing_send_question_title);
        txtHour = (TextView)
                findViewById(R.id.txt_programing_send_question_hour);
        txtObservation = (TextView)
                findViewById(R.id.txt_programing_send_question_observation);
        edtMessage = (TextInputLayout)
                findViewById(R.id.edt_programing_send_question_message);
        myRecycler = (RecyclerView)
                findViewById(R.id.my_recycler_view);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        myRecycler.setLayoutManager(manager);
        // setHasFixedSize tells the list that its own size doesn't depend on its contents, so
        // adapter changes don't trigger a full relayout.
        myRecycler.setHasFixedSize(true);
        myRecycler.addItemDecoration(new DividerItemDecoration(this));
    }

    private void loadQuestions() {
        Intent intent = new Intent(this, FirebaseServiceProgrammingGetQuestions.class);
        intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_send_question, menu);
        // Returning true shows the inflated menu, which holds the send action handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, so both the home and send actions report the event as handled.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_send_question:
                sendQuestion();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void setContent() {
        txtTitle.setText(programmingItem.title);

        ProgrammingIndicator programmingIndicator = new ProgrammingIndicator(this,
                programmingItem.scheduled,
                controllerPrograming.currentItem(programmingItem));

        txtHour.setBackgroundColor(programmingIndicator.backgroundColorHour);
        txtHour.setText(programmingItem.hour);

        String observation = programmingIndicator.observation;
        if (!TextUtils.isEmpty(observation)) {
            txtObservation.setVisibility(View.VISIBLE);
            txtObservation.setText(observation);
            txtObservation.setTextColor(programmingIndicator.textColorObservation);
        } else {
            // INVISIBLE keeps the row's height, so the title and hour don't move when there is no
            // observation.
            txtObservation.setVisibility(View.INVISIBLE);
        }

        setQuestions();
    }

    private void setQuestions() {
        List<ProgrammingQuestion> questions = controllerProgramingQuestions.getMyQuestions(programmingItem);

        // A null or empty result detaches the adapter, leaving the list blank.
        if ((questions != null) && (questions.size() > 0)) {
            if (myQuestionsAdapter == null) {
                myQuestionsAdapter = new ProgrammingMyQuestionsAdapter(this, questions);
                myRecycler.setAdapter(myQuestionsAdapter);
            } else {
                myQuestionsAdapter.update(questions);
            }
        } else {
            myRecycler.setAdapter(null);
        }
    }

    private void sendQuestion() {
        // Only an empty string is rejected: a message of just spaces, such as "  ", passes
        // TextUtils.isEmpty and is sent.
        String message = edtMessage.getEditText().getText().toString();

        if (!TextUtils.isEmpty(message)) {
            // The dialog can't be cancelled by the user, so the screen stays blocked until the
            // send service broadcasts a result.
            openLoading(this);

            Intent intent = new Intent(this, FirebaseServiceProgrammingSendQuestion.class);
            intent.putExtra("PARAM_PROGRAMMING_ITEM", programmingItem);
            intent.putExtra("PARAM_PROGRAMMING_MESSAGE", message);
            startService(intent);
        }
    }

    // SUCCESS & FAIL

    private void onSuccess() {

        // After a success the screen closes, returning to the detail screen.
        Toast.makeText(this, R.string.message_send_programming_question_success, Toast.LENGTH_LONG).show();

        finish();
    }

    private void onFail() {
        // After a failure the screen stays open with the typed message still in place, so the user
        // can try again.
        Toast.makeText(this, R.string.message_send_programming_question_fail, Toast.LENGTH_LONG).show();
    }


    // Loading

    private void openLoading(Context context) {
        // Each call overwrites the field, so closeLoading only dismisses the most recently opened
        // dialog.
        dialogLoading = new ProgressDialog(context);
        dialogLoading.setMessage(context.getString(R.string.message_loading));
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.setCancelable(false);
        dialogLoading.show();
    }

    private void closeLoading() {
        // The null and isShowing checks let this run safely even when no dialog was opened or it
        // is already gone.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }

}
