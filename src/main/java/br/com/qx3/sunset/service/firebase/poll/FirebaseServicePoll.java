/*
 * Background service that keeps the local copy of a menu item's polls or quizzes in step with the
 * realtime database. registerObserver listens on the item's content node. For each snapshot it
 * reads, per poll, the current user's stored result under pollResults or quizResults and builds a
 * Poll with its questions and answer options. Once every poll has reported, it saves the list
 * through the poll controller and broadcasts REFRESH_POLL plus the content id. A generation
 * counter drops lookups that belong to an older snapshot, so a newer snapshot's list is not mixed
 * with stale polls.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.poll.ControllerPoll;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FirebaseServicePoll extends FirebaseServiceBase {

    /**
     * Child node names read from each poll: questions holds the questions, options holds the
     * answer choices, and users/ leads to the per-user result under the results root.
     */
    private static final String TAG_QUESTIONS = "questions";
    private static final String TAG_ANSWERS = "options";
    private static final String TAG_USERS = "users/";

    private ControllerPoll controllerPoll;

    /**
     * Read once in initController and used to find the user's own result for each poll.
     */
    private String userId;

    public FirebaseServicePoll() {
        super("FirebaseServicePoll");
    }

    @Override
    protected void initController() {
        controllerPoll = new ControllerPoll(context);
        ControllerUser controllerUser = new ControllerUser(context);
        userId = controllerUser.getUserId();
    }


    /**
     * The type comes from the PARAM_POLL_TYPE extra; a missing or empty extra gives POLL.
     */
    private String getPollType() {
        String type = null;
        if (intent != null && intent.getExtras() != null)
            type = intent.getStringExtra("PARAM_POLL_TYPE");
        if (TextUtils.isEmpty(type)) type = Poll.POLL_TYPE.POLL.name();
        return type;
    }

    @Override
    protected void registerObserver() {

        final MenuItem mItemFB = menuItem;


        DatabaseReference fb = FirebaseUtils.getFirebase(context);
        fb = fb.child(mItemFB.contentData);

        final String pollType = getPollType();

        // POLL and unknown types read from pollResults/, and QUIZ reads from quizResults/,
        // compared ignoring case.
        String ROOT_POLL_RESULTS = "pollResults/";
        if (pollType.equalsIgnoreCase(Poll.POLL_TYPE.POLL.name()))
            ROOT_POLL_RESULTS = "pollResults/";
        else if (pollType.equalsIgnoreCase(Poll.POLL_TYPE.QUIZ.name()))
            ROOT_POLL_RESULTS = "quizResults/";

        final String contentId = mItemFB.contentId;
        final String intentId = "REFRESH_POLL" + contentId;

        final String finalROOT_POLL_RESULTS = ROOT_POLL_RESULTS;

        // The key joins the broadcast id, the results root and the content path, so a poll and a
        // quiz on the same content get different keys.
        replaceValueEventListener(intentId + " " + finalROOT_POLL_RESULTS + mItemFB.contentData, fb, new ValueEventListener() {
            // State shared by the per-poll callbacks of the latest snapshot. polls collects the
            // built polls, pollsSize counts polls that have reported, and pollsGeneration tags the
            // snapshot.
            private List<Poll> polls = new ArrayList<>();
            private int pollsSize = 0;
            private int pollsGeneration = 0;

            // Saves this snapshot's polls and tells the view.
            private void saveAndRefresh() {
                controllerPoll.savePolls(mItemFB, polls);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intentId));
            }

            @Override
            public void onDataChange(final DataSnapshot snapshot) {
                // These are reset for each snapshot, and the generation is bumped so callbacks
                // still pending from an earlier snapshot return without touching the new list or
                // count. For example, if snapshot 1 starts lookups with gen 1 and snapshot 2
                // arrives, pollsGeneration becomes 2 and late gen 1 results are ignored.
                pollsSize = 0;
                polls = new ArrayList<>();
                final int gen = ++pollsGeneration;
                for (final DataSnapshot childSnapshot : snapshot.getChildren()) {

                    // For example quizResults/contentData/pollKey/users/userId. This node exists
                    // only when the user has a stored result, which is what sets answered.
                    String pathResult = finalROOT_POLL_RESULTS + mItemFB.contentData + "/" + childSnapshot.getKey() + "/" + TAG_USERS + userId;

                    DatabaseReference fbResults = FirebaseUtils.getFirebase(context);
                    fbResults = fbResults.child(pathResult);

                    fbResults.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot resultSnapshot) {
                            if (gen != pollsGeneration) return;

                            try {


                                // The poll is counted before parsing, so one whose fields fail to
                                // parse still counts toward completion, though it is left out of
                                // the list.
                                ++pollsSize;


                                Poll poll = new Poll();

                                // A poll node that is not an object ends in the catch below.
                                Map<String, Object> value = (Map<String, Object>) childSnapshot.getValue();

                                poll.title          = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "title");
                                poll.description    = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "description");
                                poll.pollId         = childSnapshot.getKey();
                                poll.contentId      = contentId;
                                poll.contentOrder   = (Long) value.get("order");
                                poll.avatar         = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "avatar");
                                poll.replyMessage   = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "replyMessage");
                                poll.finalMessage   = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "finalMessage");

                                poll.pollType       = pollType;

                                poll.feedbackTitle   = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "feedbackTitle");
                                // A feedback or suggestion flag of another type is ignored, and
                                // the field keeps its default.
                                if (value.containsKey("hasFeedback")) {
                                    try {
                                        poll.hasFeedback = (Boolean) value.get("hasFeedback");
                                    } catch (Exception e) {}
                                }
                                poll.suggestionTitle   = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "suggestionTitle");
                                if (value.containsKey("hasSuggestion")) {
                                    try {
                                        poll.hasSuggestion = (Boolean) value.get("hasSuggestion");
                                    } catch (Exception e) {}
                                }

                                poll.answered = resultSnapshot.exists();
                                // available and seeResults default to true when the key is absent;
                                // values that are present must be Booleans.
                                poll.available = (!value.containsKey("available") || (Boolean) value.get("available"));
                                poll.seeResults = (!value.containsKey("seeResults") || (Boolean) value.get("seeResults"));

                                // Times are stored as strings and kept as epoch milliseconds only
                                // when DateUtils parses them; otherwise the field is left unset.
                                if (value.containsKey("startTime")) {
                                    String startTime = (String) value.get("startTime");
                                    Calendar start = DateUtils.convertStringToDate(startTime);
                                    if (start != null) poll.startTime = start.getTimeInMillis();
                                }
                                if (value.containsKey("endTime")) {
                                    String endTime = (String) value.get("endTime");
                                    Calendar end = DateUtils.convertStringToDate(endTime);
                                    if (end != null) poll.endTime = end.getTimeInMillis();
                                }

                                // The user's result snapshot is passed on so each question can
                                // carry the user's own answer.
                                poll.questions = getQuestions(poll, childSnapshot, resultSnapshot);

                                // Polls are added in the order their result lookups complete, not
                                // the order of the snapshot's children.
                                polls.add(poll);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // once every poll has been read, save them and notify the view
                            if (pollsSize == snapshot.getChildrenCount()) {
                                saveAndRefresh();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                            if (gen != pollsGeneration) return;
                            // A failed lookup still counts, without adding a poll, so the list is
                            // saved once the rest have reported.
                            if (++pollsSize == snapshot.getChildrenCount()) {
                                saveAndRefresh();
                            }
                        }
                    });
                }
                // With no children no lookup starts, so the empty list is saved and broadcast here
                // directly.
                if (snapshot.getChildrenCount() == 0) {
                    saveAndRefresh();
                }
            }

            // Cancelling the main listener leaves the stored polls unchanged.
            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

    }

    /**
     * Builds one Question per child of questions, and returns an empty list for a poll without
     * question children. Text, order, the optional answer and points come from the question node.
     */
    private List<Question> getQuestions(Poll poll, DataSnapshot childSnapshot, DataSnapshot resultSnapshot) {

        List<Question> questions = new ArrayList<>();

        if (hasNodes(childSnapshot, TAG_QUESTIONS)) {

            DataSnapshot nodes = childSnapshot.child(TAG_QUESTIONS);
            for (DataSnapshot nodeChildSnapshot : nodes.getChildren()) {

                Question question       = new Question();

                Map<String, Object> value = (Map<String, Object>) nodeChildSnapshot.getValue();

                question.title          = FirebaseUtils.getDataSnapshotText(context, nodeChildSnapshot, "questionText");
                question.contentOrder   = (Long) value.get("order");
                question.pollId         = poll.pollId;
                question.questionId     = nodeChildSnapshot.getKey();
                question.answers        = getAnswer(question, nodeChildSnapshot);

                if (value.containsKey("answer")) question.answer = (String) value.get("answer");
                if (value.containsKey("points")) question.points = (Long) value.get("points");

                // The user's answer is read first from questionId/answer in the result node. If
                // that is empty, it falls back to a text value stored directly under questionId,
                // which covers both layouts.
                if (resultSnapshot.exists()) {
                    question.myAnswer = FirebaseUtils.getDataSnapshotText(context, resultSnapshot.child(question.questionId), "answer");
                    if (TextUtils.isEmpty(question.myAnswer))
                        question.myAnswer = FirebaseUtils.getDataSnapshotText(context, resultSnapshot, question.questionId);
                }

                questions.add(question);

            }
        }
        return questions;
    }

    /**
     * Each child key of options becomes an answer id, and the text stored under that key becomes
     * its answer text. Returns an empty list when there are no options.
     */
    private List<QuestionAnswer> getAnswer(Question question, DataSnapshot childSnapshot) {

        List<QuestionAnswer> answers = new ArrayList<>();

        if (hasNodes(childSnapshot, TAG_ANSWERS)) {

            DataSnapshot nodes = childSnapshot.child(TAG_ANSWERS);
            for (DataSnapshot nodeChildSnapshot : nodes.getChildren()) {

                QuestionAnswer answer = new QuestionAnswer();
                answer.answerId = nodeChildSnapshot.getKey();
                answer.answerText = FirebaseUtils.getDataSnapshotText(context, nodes, answer.answerId);
                answer.questionId = question.questionId;

                answers.add(answer);
            }

        }

        return answers;
    }

    /**
     * True only if the tag node exists and has at least one child; a plain value under the tag
     * counts as having no nodes.
     */
    private boolean hasNodes(DataSnapshot childSnapshot, String tag) {
        if (childSnapshot.child(tag).exists()) {
            DataSnapshot nodes = childSnapshot.child(tag);
            return (nodes != null && nodes.getChildrenCount() > 0);
        }
        return false;
    }

    @Override
    protected void saveResult() { }

    @Override
    protected void refreshView() { }
}
