/*
 * Sugar ORM record linking an answer id and its text to a question id.
 */
package br.com.qx3.sunset.model.poll;

import com.orm.SugarRecord;

import java.io.Serializable;

public class QuestionAnswer extends SugarRecord implements Serializable {

    public String answerId;
    public String answerText;
    public String questionId;
}
