/*
 * Lists one programming's questions that have a status chosen by the subclass, and lets the user
 * change a question's status or screen visibility. The programming comes from the hosting
 * activity's intent. The list is requested from the controller by programming and status each time
 * it is needed. Every change writes the question through the controller, sends it through the
 * Firebase service and then calls setValues. While the fragment is started, a local
 * "REFRESH_PROGRAMMING_GET_QUESTIONS" broadcast triggers the same setValues call.
 */
package br.com.qx3.sunset.view.fragment.programming.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.question.ProgrammingQuestionAdapter;
import br.com.qx3.sunset.controller.programming.ControllerProgramingQuestions;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgrammingChangeStatusQuestion;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public abstract class ProgrammingQuestionsBaseFragment extends BaseFragment implements ProgrammingQuestionChangeStatus {

    private RecyclerView mRecyclerView;
    private ProgrammingQuestionAdapter adapter;
    private ControllerProgramingQuestions controllerProgramingQuestions;
    private Programming programming;
    private FirebaseServiceProgrammingChangeStatusQuestion serviceChangeStatus;

    /**
     * Calls setValues for any intent it receives. It is only registered between onStart and
     * onStop, so broadcasts sent while the fragment is stopped are not seen.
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
        // Registered here and unregistered in onStop, so that each start is paired with exactly
        // one stop.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("REFRESH_PROGRAMMING_GET_QUESTIONS"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void contentRequest() {
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_programing_questions;
    }

    @Override
    protected void initController() {
        controllerProgramingQuestions = new ControllerProgramingQuestions(getContext());
        // Reads the extra under "PARAM_PROGRAMMING_ITEM", the key the activity is started with. If
        // the extra is missing, null is passed on to the controller.
        this.programming = (Programming) getActivity().getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
        this.serviceChangeStatus = new FirebaseServiceProgrammingChangeStatusQuestion(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void setContent() {
        List<ProgrammingQuestion> questions = getQuestions();
        // The first call creates the adapter with this fragment as its callback target. Later
        // calls update the same adapter, so the RecyclerView keeps its adapter.
        if (adapter == null) {
            adapter = new ProgrammingQuestionAdapter(getContext(), questions, this);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.update(questions);
        }
    }

    private List<ProgrammingQuestion> getQuestions(){
        return this.controllerProgramingQuestions.getQuestions(this.programming, getStatus());
    }

    @Override
    protected boolean contentEmpty() {
        // Asks the controller again instead of reusing the list from setContent. A null list or a
        // list of size 0 counts as empty.
        List<ProgrammingQuestion> questions = getQuestions();
        return questions == null || questions.size() == 0;
    }

    @Override
    public void approved(ProgrammingQuestion question) {
        // Changes the passed object itself before it is saved, writing the enum name so that it
        // matches the strings the subclasses filter by.
        question.status = ProgrammingQuestion.STATUS.APPROVED.name();
        changeStatus(question);
    }

    @Override
    public void reject(ProgrammingQuestion question) {
        question.status = ProgrammingQuestion.STATUS.REJECTED.name();
        changeStatus(question);
    }

    @Override
    public void showScreen(ProgrammingQuestion question) {
        // Only the showScreen flag changes, so the question keeps its status.
        question.showScreen = true;
        changeVisibility(question);
    }

    @Override
    public void hideScreen(ProgrammingQuestion question) {
        question.showScreen = false;
        changeVisibility(question);
    }

    /**
     * The controller update comes before setValues, so the reload already reads the new status.
     */
    private void changeStatus(ProgrammingQuestion question){
        this.controllerProgramingQuestions.updateQuestion(question);
        this.serviceChangeStatus.changeStatus(question);
        setValues();
    }

    /**
     * Same order as changeStatus, but the service is asked to update the screen visibility instead
     * of the status.
     */
    private void changeVisibility(ProgrammingQuestion question){
        this.controllerProgramingQuestions.updateQuestion(question);
        this.serviceChangeStatus.changeVisibilityScreen(question);
        setValues();
    }

    /**
     * Status name used to filter the questions, supplied by each subclass through STATUS.name().
     */
    protected abstract String getStatus();

}
