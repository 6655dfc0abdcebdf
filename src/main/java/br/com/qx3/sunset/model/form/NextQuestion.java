/*
 * Sugar ORM record that pairs a question id and question text with an option id.
 */
package br.com.qx3.sunset.model.form;

import com.orm.SugarRecord;

import java.io.Serializable;

public class NextQuestion extends SugarRecord implements Serializable {

    public String questionId;
    public String question;
    public long optionId;

    public NextQuestion() {
    }

    /**
     * The two-argument constructor leaves optionId at zero.
     */
    public NextQuestion(String questionId, String question) {
        this.question = question;
        this.questionId = questionId;
    }
}
