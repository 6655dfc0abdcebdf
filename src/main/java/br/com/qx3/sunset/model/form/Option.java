/*
 * Sugar ORM record holding an option's question id and title; nextQuestions is @Ignore, so Sugar
 * does not store it.
 */
package br.com.qx3.sunset.model.form;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class Option extends SugarRecord implements Serializable {

    public String questionId;
    public String title;
    @Ignore public List<NextQuestion> nextQuestions;

}
