/*
 * Stores and reads polls with their questions and answers in the local database. savePolls
 * replaces the polls of a menu item's content, and for each poll it first replaces its questions,
 * which in turn replace their answers, before the poll row itself is written. getPolls reads polls
 * back in content_order and attaches questions and answers through the same chain in reverse.
 * setPollAnswered and updatePoll write single poll rows.
 */
package br.com.qx3.sunset.controller.poll;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.model.poll.Question;
import br.com.qx3.sunset.model.poll.QuestionAnswer;

import java.util.List;

public class ControllerPoll extends ControllerDefault {

    public ControllerPoll(Context context) {
        super(context);
    }

    public void savePolls(MenuItem menuItem, List<Poll> polls) {
        try {
            if (polls != null) {

                // The content's stored polls are deleted before the new ones are saved, so polls
                // missing from the list do not remain; a null list leaves the stored polls
                // untouched.
                Poll.deleteAll(Poll.class, "content_id = ?", menuItem.contentId);

                for (Poll poll : polls) {
                    // Questions are replaced by poll_id before the poll row is saved, so each
                    // level clears its own children first.
                    saveQuestions(poll);
                    poll.save();
                }
            }
        } catch (Exception e) {
            // A failure stops the loop and is only printed, so the polls saved before it stay
            // written.
            e.printStackTrace();
        }
    }

    private void saveQuestions(Poll poll) {
        if (poll.questions != null) {
            Question.deleteAll(Question.class, "poll_id = ?", poll.pollId);

            for (Question question : poll.questions) {
                saveQuestionAnswers(question);
                question.save();
            }
        }
    }

    private void saveQuestionAnswers(Question question) {
        if (question.answers != null) {
            QuestionAnswer.deleteAll(QuestionAnswer.class, "question_id = ?", question.questionId);

            for (QuestionAnswer answer : question.answers) {
                answer.save();
            }
        }
    }

    public List<Poll> getPolls(MenuItem menuItem, String pollType) {

        String sql = "content_id = ? and poll_type = ?";
        String [] qr;

        ControllerUser cu = new ControllerUser(this.context);
        // Admins get every poll of the type; others get only rows with available = 1, which needs
        // both the third argument and the longer clause below so the placeholders match qr.
        if(cu.isAdmin()) {
            qr = new String[]{menuItem.contentId, pollType};
        } else {
            // Non-admin users only see available polls
            qr = new String[]{menuItem.contentId, pollType, String.valueOf(1)};
            sql = "content_id = ? and poll_type = ? and available = ?";
        }

        // Each poll then gets its questions and each question its answers, one query per row at
        // each level.
        List<Poll> polls = Poll.find(Poll.class, sql, qr, null, "content_order", null);

        if (polls != null) {
            for (Poll poll : polls) {
                poll.questions = getQuestions(poll);
            }
        }

        return polls;
    }

    private Poll getPoll(String pollId) {
        Poll poll = null;

        // Only the first match is used if several rows share the poll_id; null when none exists.
        List<Poll> polls = Poll.find(Poll.class, "poll_id = ?", pollId);

        if (polls != null && polls.size() > 0) {
            poll = polls.get(0);
        }

        return poll;
    }

    public void setPollAnswered(String pollId) {
        Poll poll = getPoll(pollId);
        if (poll != null) {
            // Only the local row changes; a poll that is not stored is ignored.
            poll.answered = true;
            poll.save();
        }
    }

    public void updatePoll(Poll poll) {
        poll.save();
    }

    private List<Question> getQuestions(Poll poll) {
        List<Question> questions = Question.find(Question.class, "poll_id = ?", new String[]{poll.pollId}, null, "content_order", null);

        if (questions != null) {
            for (Question question : questions) {
                question.answers = getAnswers(question);
            }
        }

        return questions;
    }

    private List<QuestionAnswer> getAnswers(Question question) {
        // Answers are ordered by answer_id, while polls and questions use content_order.
        List<QuestionAnswer> answers = QuestionAnswer.find(QuestionAnswer.class, "question_id = ?", new String[] {question.questionId}, null, "answer_id", null);
        return answers;
    }
}
