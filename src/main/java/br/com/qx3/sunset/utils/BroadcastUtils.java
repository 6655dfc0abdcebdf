/*
 * Shared string keys for messages between parts of the app. Each value equals its field name, so
 * all values are distinct and a key can be recognised from its text. These are compile-time
 * constants, so their values are copied into the calling classes, and changing one requires
 * recompiling every user.
 */
package br.com.qx3.sunset.utils;

public class BroadcastUtils {

    /**
     * Keys match only as whole strings: REFRESH_SPEAKERS and REFRESH_SPEAKERS_ALL are separate
     * keys, so a listener for one does not get the other.
     */
    public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY";
    public static final String REFRESH_PROFILE = "REFRESH_PROFILE";
    public static final String REFRESH_SEND_PROFILE = "REFRESH_SEND_PROFILE";
    public static final String POLL_SENT = "POLL_SENT";
    public static final String QUIZ_SENT = "QUIZ_SENT";
    public static final String REFRESH_FEED = "REFRESH_FEED";
    public static final String REFRESH_HOME_MENU = "REFRESH_HOME_MENU";

    public static final String REFRESH_COMMENTS = "REFRESH_COMMENTS";
    public static final String REFRESH_ABOUT = "REFRESH_ABOUT";
    public static final String REFRESH_POLL = "REFRESH_POLL";
    public static final String REFRESH_CAROUSEL = "REFRESH_CAROUSEL";
    public static final String REFRESH_FLOOR_PLAN = "REFRESH_FLOOR_PLAN";
    public static final String REFRESH_DOCUMENT = "REFRESH_DOCUMENT";
    public static final String REFRESH_EXHIBITOR = "REFRESH_EXHIBITOR";
    public static final String REFRESH_PANELIST = "REFRESH_PANELIST";
    public static final String REFRESH_EVENTS = "REFRESH_EVENTS";
    public static final String REFRESH_GALLERY = "REFRESH_GALLERY";
    public static final String REFRESH_ADDRESS = "REFRESH_ADDRESS";
    /**
     * REFRESH_PROGRAMING is spelled with one M, unlike the REFRESH_PROGRAMMING keys below, and
     * matches none of them.
     */
    public static final String REFRESH_PROGRAMING = "REFRESH_PROGRAMING";
    public static final String POLL_RESULTS_ANSWERS = "POLL_RESULTS_ANSWERS";
    public static final String POLL_RESULTS_MESSAGES = "POLL_RESULTS_MESSAGES";
    public static final String REFRESH_GET_TENANT = "REFRESH_GET_TENANT";
    public static final String REFRESH_NEW_MESSAGES = "REFRESH_NEW_MESSAGES";
    public static final String REFRESH_MESSAGES = "REFRESH_MESSAGES";
    public static final String REFRESH_GET_FORM = "REFRESH_GET_FORM";
    public static final String REFRESH_SPEAKERS = "REFRESH_SPEAKERS";
    public static final String REFRESH_SPEAKERS_ALL = "REFRESH_SPEAKERS_ALL";
    public static final String PERMISSION_LOCATION = "PERMISSION_LOCATION";

    public static final String REFRESH_GET_FOLLOW = "REFRESH_GET_FOLLOW";
    public static final String REFRESH_GET_FOLLOWERS = "REFRESH_GET_FOLLOWERS";
    public static final String REFRESH_SEND_FOLLOW = "REFRESH_SEND_FOLLOW";
    public static final String REFRESH_DELETE_FOLLOW = "REFRESH_DELETE_FOLLOW";

    public static final String REFRESH_GET_RATING = "REFRESH_GET_RATING";
    public static final String REFRESH_GET_RATING_ALL = "REFRESH_GET_RATING_ALL";

    public static final String REFRESH_GET_ANNOTATION = "REFRESH_GET_ANNOTATION";
    public static final String REFRESH_SEND_ANNOTATION = "REFRESH_SEND_ANNOTATION";

    public static final String REFRESH_GENERIC_LAYOUT = "REFRESH_GENERIC_LAYOUT";

    public static final String POLL_ANSWER_SELECTED = "POLL_ANSWER_SELECTED";

    /**
     * Reading and sending questions have separate keys, so a receiver can react to each on its
     * own.
     */
    public static final String REFRESH_PROGRAMMING_GET_QUESTIONS = "REFRESH_PROGRAMMING_GET_QUESTIONS";
    public static final String REFRESH_PROGRAMMING_SEND_QUESTION = "REFRESH_PROGRAMMING_SEND_QUESTION";

    public static final String REFRESH_MY_SCHEDULE = "REFRESH_MY_SCHEDULE";

    public static final String REFRESH_GET_MY_ANNOTATIONS = "REFRESH_GET_MY_ANNOTATIONS";

    /**
     * A shared prefix does not group keys: REFRESH_GET_RANKING and REFRESH_GET_RANKING_QUIZ are
     * unrelated strings to any matcher.
     */
    public static final String REFRESH_TRANSFER = "REFRESH_TRANSFER";
    public static final String REFRESH_GET_RANKING = "REFRESH_GET_RANKING";
    public static final String REFRESH_GET_RANKING_QUIZ = "REFRESH_GET_RANKING_QUIZ";
    public static final String REFRESH_GET_GROUP_RANKING = "REFRESH_GET_GROUP_RANKING";

    /**
     * UPDATE_FEED and REFRESH_FEED are different keys; a receiver registered for one is not
     * triggered by the other.
     */
    public static final String UPDATE_FEED ="UPDATE_FEED";

    /**
     * This key and the two after it do not use the REFRESH_ prefix. Matching depends only on the
     * exact text, so the prefix has no meaning to the code here.
     */
    public static final String CHANGE_STATUS_MENU_RIGHT ="CHANGE_STATUS_MENU_RIGHT";

    public static final String CHANGE_EVENT ="CHANGE_EVENT";

    public static final String HOME_CLOSE_MENU_RIGHT ="HOME_CLOSE_MENU_RIGHT";

}
