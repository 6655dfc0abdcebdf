/*
 * Watches the feed node named by menuItem.contentData and calls saveResult on the first load and
 * on each later change, though saveResult here stores nothing and sends no broadcast. The listener
 * is registered under the contentData key alone, so a later start for the same path replaces it.
 * refreshView sends REFRESH_FEED and then REFRESH_COMMENTS, so a single call lets both feed and
 * comment screens reload.
 */
package br.com.qx3.sunset.service.firebase.feed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.feed.ControllerFeed;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class FirebaseServiceFeed extends FirebaseServiceBase {
	
	private ControllerFeed controllerFeed;
	private ControllerUser controllerUser;
	
	public FirebaseServiceFeed() {
		super("FirebaseServiceFeed");
	}

	@Override
	protected void initController() {
		this.controllerFeed = new ControllerFeed(this.context);
		this.controllerUser = new ControllerUser(this.context);
	}
	
	@Override
	protected void registerObserver() {		
		this.controllerUser.getUserId();		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		firebase = firebase.child(menuItem.contentData);
		replaceValueEventListener(menuItem.contentData, firebase, new ValueEventListener() {			
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// The snapshot is not read here; each change only triggers saveResult.
				saveResult();
			}			
			@Override
			public void onCancelled(DatabaseError firebaseError) {}			
		});
	}

	@Override
	protected void saveResult() {
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_FEED"));
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_COMMENTS"));
	}
}
