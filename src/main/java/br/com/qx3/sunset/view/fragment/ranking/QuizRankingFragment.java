/*
 * Quiz ranking screen that reuses the list, refresh and loading flow of RankingBaseFragment,
 * reading the ranking by the menu item's content id and fetching it through
 * FirebaseServiceGetQuizRanking. Its refresh arrives on its own REFRESH_GET_RANKING_QUIZ action.
 * Admin users also see a button that toggles whether the quiz ranking is hidden.
 */
package br.com.qx3.sunset.view.fragment.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.ranking.QuizRankingAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.quiz.ControllerQuiz;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.ranking.Ranking;
import br.com.qx3.sunset.service.firebase.poll.FirebaseQuizChangeRanking;
import br.com.qx3.sunset.service.firebase.ranking.FirebaseServiceGetQuizRanking;

import java.util.List;

public class QuizRankingFragment extends RankingBaseFragment {

    private ControllerEvent controllerEvent;
    private ControllerQuiz controllerQuiz;

    private Button btnAdminRankingStatus;

    /**
     * The menu item goes into the arguments, which RankingBaseFragment.contentRequest copies as
     * extras into the service intent.
     */
    public static QuizRankingFragment newInstance(MenuItem itemFB) {

        QuizRankingFragment fragment = new QuizRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_quiz_ranking;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_quiz_ranking);
    }

    @Override
    protected String getIntentFilterName() {
        return "REFRESH_GET_RANKING_QUIZ";
    }

    ;

    @Override
    protected Intent getIntentRequest() {
        return new Intent(getContext(), FirebaseServiceGetQuizRanking.class);
    }

    @Override
    protected QuizRankingAdapter getAdapter() {
        return new QuizRankingAdapter(getContext(), ranking, this);
    }

    @Override
    protected List<Ranking> getRanking() {
        // Unlike RankingFragment, no group is passed, so the whole quiz ranking is read.
        return controllerRanking.getRanking(getMenuItem().contentId);
    }

    @Override
    protected void initController() {
        // Calls super first so controllerRanking exists before getRanking can run.
        super.initController();
        this.controllerEvent = new ControllerEvent(getContext());
        this.controllerQuiz = new ControllerQuiz(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        View lntAdmin = rootView.findViewById(R.id.lnt_quiz_ranking_admin);
        ControllerUser controllerUser = new ControllerUser(getContext());
        // The admin block is shown only to users ControllerUser reports as admin; everyone else
        // never sees the toggle.
        lntAdmin.setVisibility(controllerUser.isAdmin() ? View.VISIBLE : View.GONE);

        this.btnAdminRankingStatus = (Button) rootView.findViewById(R.id.quiz_ranking_status_admin);
        this.btnAdminRankingStatus.setBackgroundColor(this.controllerEvent.getEventPrimaryColor());
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        this.btnAdminRankingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the status, then relabels the button from what controllerQuiz reports
                // right after the call.
                FirebaseQuizChangeRanking.changeRankingStatus(getContext());
                changeBntRankingStatus();
            }
        });
    }

    /**
     * When the ranking is hidden the button offers to enable it, otherwise to disable it. This
     * runs only after a click, so until then the button keeps the text from its layout.
     */
    private void changeBntRankingStatus() {
        boolean hideQuizRanking = controllerQuiz.hideQuizRanking();

        if (hideQuizRanking) {
            this.btnAdminRankingStatus.setText(R.string.lbl_quiz_enable_ranking);
        } else {
            this.btnAdminRankingStatus.setText(R.string.lbl_quiz_disable_ranking);
        }
    }
}
