/*
 * Keys for extras passed in intents and bundles between screens; ExhibitorUtils, for one, puts an
 * exhibitor id under PARAM_EXHIBITOR_ID. Each string key equals its field name, so keys never
 * collide. A value must be read back with the same type it was stored with. Two int constants are
 * values rather than keys.
 */
package br.com.qx3.sunset.utils;

public class BundleUtils {

    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_SUCCESS = "PARAM_SUCCESS";
    public static final String PARAM_PHOTO_DATA = "PARAM_PHOTO_DATA";
    public static final String PARAM_EDIT = "PARAM_EDIT";
    public static final String PARAM_PROFILE = "PARAM_PROFILE";
    public static final String PARAM_POLL_TYPE = "PARAM_POLL_TYPE";

    /**
     * Keys are exact, case-sensitive strings, so PARAM_PROFILE, PARAM_PROFILE_ITEM and
     * PARAM_PROFILE_TYPE are unrelated entries in a bundle.
     */
    public static final String PARAM_PROFILE_ITEM = "PARAM_PROFILE_ITEM";

    public static final String PARAM_COMMENT_ITEM = "PARAM_COMMENT_ITEM";
    public static final String PARAM_PROFILE_TYPE = "PARAM_PROFILE_TYPE";
    public static final String PARAM_DOCUMENT_ITEM = "PARAM_DOCUMENT_ITEM";
    /**
     * ExhibitorUtils stores a String under this key, so the reader must use getStringExtra.
     */
    public static final String PARAM_EXHIBITOR_ID = "PARAM_EXHIBITOR_ID";
    public static final String PARAM_EVENT_ID = "PARAM_EVENT_ID";
    public static final String PARAM_POST_LINK_ITEM = "PARAM_POST_LINK_ITEM";
    public static final String PARAM_FEED_ITEM = "PARAM_FEED_ITEM";
    public static final String PARAM_POLL_ITEM = "PARAM_POLL_ITEM";
    public static final String PARAM_DELETE_COMMENT = "PARAM_DELETE_COMMENT";
    /**
     * PARAM_GALLERY_ITEM_POSITION and PARAM_GALLERY_SWIPE are separate entries; setting one leaves
     * the other absent in the bundle.
     */
    public static final String PARAM_GALLERY_ITEM_POSITION = "PARAM_GALLERY_ITEM_POSITION";
    public static final String PARAM_GALLERY_SWIPE = "PARAM_GALLERY_SWIPE";
    public static final String PARAM_ANSWER_SELECTED = "PARAM_ANSWER_SELECTED";
    public static final String PARAM_CHANGE_LIKE = "PARAM_CHANGE_LIKE";
    public static final String PARAM_MENU_ITEM = "PARAM_MENU_ITEM";
    public static final String PARAM_MY_PROFILE_ACTION = "PARAM_MY_PROFILE_ACTION";
    /**
     * These ints are values, not keys: 1 and 2 differ so a receiver can tell them apart. If the
     * value is read back with getInt's default of 0, an absent value matches neither.
     */
    public static final int PARAM_MY_PROFILE_ANNOTATIONS = 1;
    public static final int PARAM_MY_PROFILE_FAVORITES = 2;
    public static final String PARAM_SPEAKER_ID = "PARAM_SPEAKER_ID";
    public static final String PARAM_FORCE_CHANGE_PASSWORD = "PARAM_FORCE_CHANGE_PASSWORD";

    public static final String PARAM_FOLLOW = "PARAM_FOLLOW";
    public static final String PARAM_RATING_ITEM = "PARAM_RATING_ITEM";
    public static final String PARAM_PARENT_TYPE = "PARAM_PARENT_TYPE";
    public static final String PARAM_GROUP = "PARAM_GROUP";

    public static final String PARAM_RATING_PARENT_ID = "PARAM_RATING_PARENT_ID";
    public static final String PARAM_RATING_ROOT_PATH = "PARAM_RATING_ROOT_PATH";

    public static final String PARAM_ANNOTATION_PARENT_NAME = "PARAM_ANNOTATION_PARENT_NAME";
    public static final String PARAM_ANNOTATION_PARENT_ID = "PARAM_ANNOTATION_PARENT_ID";
    public static final String PARAM_ANNOTATION = "PARAM_ANNOTATION";

    public static final String PARAM_REQUIRED = "PARAM_REQUIRED";

    public static final String PARAM_EXHIBITOR_CATEGORY = "PARAM_EXHIBITOR_CATEGORY";

    public static final String PARAM_PROGRAMMING_MESSAGE = "PARAM_PROGRAMMING_MESSAGE";
    public static final String PARAM_PROGRAMMING_ITEM = "PARAM_PROGRAMMING_ITEM";

    public static final String PARAM_QUESTION_ITEM = "PARAM_QUESTION_ITEM";
    public static final String PARAM_QUESTION_ITEM_POSITION = "PARAM_QUESTION_ITEM_POSITION";

}
