package br.com.qx3.sunset.model.form;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * One form question stored by Sugar ORM. type is a String, so nothing here checks it against
 * QUESTION_TYPE.
 */
public class Form extends SugarRecord implements Serializable {

    public enum QUESTION_TYPE { SINGLE, TEXT }

    public String contentId;
    public String eventId;
    public String questionId;
    public String title;
    public String type;
    public String parentQuestion;
    public String answer; // para guardar a resposta do usuário caso ele já tenha respondido
    public List<Option> options;

}
