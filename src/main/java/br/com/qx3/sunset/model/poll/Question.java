/*
 * Sugar ORM record for a poll question with its answer, the user's answer, points and order. The
 * answers list, the result count map and resultSize are @Ignore and not stored by Sugar.
 */
package br.com.qx3.sunset.model.poll;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Question extends SugarRecord implements Serializable {

    public String title;
    public String questionId;
    public String answer;
    public String myAnswer;
    public String pollId;
    public long points;

    @Ignore public List<QuestionAnswer> answers;
    @Ignore public HashMap<String, Integer> results;
    @Ignore public int resultSize;

    public long contentOrder;
}
