/*
 * Lists numeric screen ids and the callbacks a screen receives once a request finishes. The four
 * error callbacks match those of RequestControllerResult, but they take no view argument, because
 * the implementer is itself the view. finishSave takes an int id, which the VIEW_ constants
 * supply.
 */
package br.com.qx3.sunset.service;

/**
 * Faz interface com as atividades para se comunicar e executar tarefas no sistema.
 */
public interface RequestViewResult
{

    /**
     * The ids run from 1 to 26 with no gaps or repeats. A new id needs a value not already taken,
     * so screens are not mixed up.
     */
    public static final int VIEW_EVENTS = 1;
    public static final int VIEW_ABOUT = 2;
    public static final int VIEW_FEED = 3;
    public static final int VIEW_PROGRAMING = 4;
    public static final int VIEW_COMMUNICATION = 5;
    public static final int VIEW_FLOOR_PLAN = 6;
    public static final int VIEW_ATTRACTION = 7;
    public static final int VIEW_MEDICAL_INFORMATION = 8;
    public static final int VIEW_TRAVEL_ITINERARIES = 9;
    public static final int VIEW_REGISTER = 10;
    public static final int VIEW_SCHEDULING = 11;
    public static final int VIEW_CANCEL_RESERVATION = 12;
    public static final int VIEW_SEGMENTS = 13;
    public static final int VIEW_PARTICIPANTS = 14;
    public static final int VIEW_RESERVATION = 15;
    public static final int VIEW_TALKS = 16;
    public static final int VIEW_SCHEDULE_TALK = 17;
    public static final int VIEW_CANCEL_SCHEDULED_TALK = 18;
    public static final int VIEW_FORGOT_PASSWORD_CODE = 19;
    public static final int VIEW_FORGOT_PASSWORD_CHANGE = 20;
    public static final int VIEW_TIPS = 21;
    public static final int VIEW_STREAMING = 22;
    public static final int VIEW_ADDRESS = 23;
    public static final int VIEW_PANELIST_LIST = 24;
    public static final int VIEW_PANELIST_CAROUSEL = 25;
    public static final int VIEW_NOTIFICATIONS = 26;

    /**
     * Receives one of the VIEW_ ids, which tells the screen which operation finished.
     */
    public void finishSave(int idScreen);

    public void onError(String errorMessage);
    public void onCancelled();
    public void unauthorized();
    public void noConnection();

}
