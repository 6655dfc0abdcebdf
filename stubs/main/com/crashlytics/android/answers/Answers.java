// Stand-in for Crashlytics Answers: records nothing.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the event, where real Crashlytics Answers would queue it for upload.
     */
    public void logContentView(ContentViewEvent event) {
    }

    public void logCustom(CustomEvent event) {
    }
}
