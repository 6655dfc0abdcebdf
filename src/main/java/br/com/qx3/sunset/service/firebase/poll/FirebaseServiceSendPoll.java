/*
 * Sends the current user's poll answers under the pollResults/ root and announces completion with
 * a POLL_SENT broadcast.
 */
package br.com.qx3.sunset.service.firebase.poll;

import android.content.Intent;

public class FirebaseServiceSendPoll extends FirebaseServiceSendPollBase {

    public FirebaseServiceSendPoll() {
        super("FirebaseServiceSendPoll");
    }

    @Override
    protected String getRootResults() {
        return "pollResults/";
    }

    @Override
    protected Intent getIntentResult() {
        return new Intent("POLL_SENT");
    }
}
