/*
 * Sugar ORM record for a question posted to a parent item, with author details, date strings, a
 * status string and a show-on-screen flag.
 */
package br.com.qx3.sunset.model.programming;

import com.orm.SugarRecord;

public class ProgrammingQuestion extends SugarRecord {

    public enum STATUS { PENDING, APPROVED, REJECTED }

    public String questionId;
    public String parentId;
    public String title;
    public String message;
    public String userId;
    public String userName;
    public String userEmail;
    public String date;
    public String status;
    public String startDate;
    public String endDate;
    public boolean showScreen;
    public String contentId;

}
