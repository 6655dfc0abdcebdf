/*
 * Single per-event quiz switch, persisted by Sugar ORM and keyed by eventId.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class QuizConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hideQuizRanking;
}
