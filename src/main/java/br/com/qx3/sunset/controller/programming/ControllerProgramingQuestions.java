/*
 * Stores and queries one programming item's questions locally, linked by parent_id equal to the
 * item's programmingId. saveQuestions replaces an item's whole question set. The getters filter by
 * status, by the current user or by show_screen and return the newest first.
 * removeOthersShowScreen clears show_screen on an item's other questions so that only the given
 * one can stay flagged, and getParams copies a question's fields into a map with camelCase keys.
 */
package br.com.qx3.sunset.controller.programming;

import com.orm.util.NamingHelper;
import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

import java.util.HashMap;
import java.util.List;

public class ControllerProgramingQuestions extends ControllerDefault {

    public ControllerProgramingQuestions(Context context) {
        super(context);
    }

    /**
     * Deletes before checking questions, so passing null clears the item's questions. The new
     * questions are saved in one transaction and must already carry their parent id, since nothing
     * here sets it.
     */
    public void saveQuestions(Programming programming, List<ProgrammingQuestion> questions) {
        String[] qr = new String[]{programming.programmingId};
        String fields = "parent_id = ?";
        ProgrammingQuestion.deleteAll(ProgrammingQuestion.class, fields, qr);
        if (questions != null) {
            ProgrammingQuestion.saveInTx(questions);
        }
    }

    /**
     * Compares status as stored text and orders by date, newest first.
     */
    public List<ProgrammingQuestion> getQuestions(Programming programming, String status) {
        String[] qr = new String[]{programming.programmingId, status};
        String fields = "parent_id = ? and status = ?";
        List<ProgrammingQuestion> questions = ProgrammingQuestion.find(ProgrammingQuestion.class, fields, qr, null, "date DESC", null);
        return questions;
    }

    /**
     * Filters on the current user's id from ControllerUser.
     */
    public List<ProgrammingQuestion> getMyQuestions(Programming programming) {
        String userId = new ControllerUser(context).getUserId();
        String[] qr = new String[]{programming.programmingId, userId};
        String fields = "parent_id = ? and user_id = ?";
        List<ProgrammingQuestion> questions = ProgrammingQuestion.find(ProgrammingQuestion.class, fields, qr, null, "date DESC", null);
        return questions;
    }

    public void updateQuestion(ProgrammingQuestion programmingQuestion) {
        programmingQuestion.save();
    }

    /**
     * Returns the same item's other questions with show_screen stored as 1, excluding the given
     * question, newest first.
     */
    public List<ProgrammingQuestion> getOtherQuestionsShowScreen(ProgrammingQuestion programmingQuestion) {
        String[] qr = new String[]{programmingQuestion.parentId, programmingQuestion.questionId, String.valueOf(1)};
        String fields = "parent_id = ? and question_id != ? and show_screen = ?";
        List<ProgrammingQuestion> questions = ProgrammingQuestion.find(ProgrammingQuestion.class, fields, qr, null, "date DESC", null);
        return questions;
    }

    /**
     * Clears show_screen only on the item's other questions; the given question's own value is
     * left as it is.
     */
    public void removeOthersShowScreen(ProgrammingQuestion programmingQuestion) {
        String[] qr = new String[]{programmingQuestion.parentId, programmingQuestion.questionId};
        String tableName = NamingHelper.toSQLName(ProgrammingQuestion.class);
        String update = " UPDATE " + tableName + " SET show_screen = 0 WHERE parent_id = ? and question_id != ?";
        ProgrammingQuestion.executeQuery(update, qr);
    }

    /**
     * Keys are camelCase names rather than column names, and null field values are put in as null.
     */
    public HashMap<String, Object> getParams(ProgrammingQuestion programmingQuestion) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message", programmingQuestion.message);
        params.put("date", programmingQuestion.date);
        params.put("title", programmingQuestion.title);
        params.put("startDate", programmingQuestion.startDate);
        params.put("endDate", programmingQuestion.endDate);
        params.put("status", programmingQuestion.status);
        params.put("userId", programmingQuestion.userId);
        params.put("userEmail", programmingQuestion.userEmail);
        params.put("userName", programmingQuestion.userName);

        return params;
    }
}
