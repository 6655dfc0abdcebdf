/*
 * Background service that pushes a poll's available and seeResults flags to the poll's node under
 * the menu item's content path, taking them from the poll passed in the intent. It only writes;
 * result saving and view refresh do nothing here.
 */
package br.com.qx3.sunset.service.firebase.poll;

import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceChangePoll extends FirebaseServiceBase {

    protected Poll poll;



    public FirebaseServiceChangePoll() {
        super("FirebaseServiceChangePoll");
    }

    @Override
    protected void initController() {
        // registerObserver reads poll, so this must run before it.
        poll = (Poll) intent.getSerializableExtra("PARAM_POLL_ITEM");
    }

    @Override
    protected void saveResult() {}

    @Override
    protected void refreshView() {}


    private HashMap<String, Object> getAttributes() {
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("available", poll.available);
        attributes.put("seeResults", poll.seeResults);
        return attributes;
    }

    @Override
    protected void registerObserver() {

        MenuItem mItemFB = menuItem;

        DatabaseReference fb = FirebaseUtils.getFirebase(context);
        // The target is contentData/pollId. updateChildren changes only the two keys, so the
        // poll's other fields stay as they are.
        fb = fb.child(mItemFB.contentData + "/" + poll.pollId);

        fb.updateChildren(getAttributes());

    }
}
