/*
 * Keeps a live local copy of everyone the current user follows in the selected event, by listening
 * on followers/tenant/event/myUser. On each change it builds a new list with one Follow per child,
 * saves it through ControllerFollow and broadcasts REFRESH_GET_FOLLOWERS. The listener is keyed by
 * that path, so starting again for the same user and event replaces the listener rather than
 * adding one. initController must run before registerObserver, because the path uses both
 * controllers.
 */
package br.com.qx3.sunset.service.firebase.follow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseServiceGetMyFollowers extends FirebaseServiceBase {
	
	private ControllerFollow controllerFollow;
	private ControllerUser controllerUser;
	/**
	 * Replaced by a new list on every change rather than cleared, so this code never changes a
	 * list after passing it to saveFollowers.
	 */
	private List<Follow> followers;
	
	public FirebaseServiceGetMyFollowers() {
		super("FirebaseServiceGetMyFollowers");
	}

	@Override
	protected void initController() {
		this.controllerFollow = new ControllerFollow(this.context);
		this.controllerUser = new ControllerUser(this.context);
	}

	@Override
	protected void registerObserver() {
		String myUserId = this.controllerUser.getUserId();		
		String tenantId = BuildConfigUtils.getTenantId(context);
		String eventId = this.controllerFollow.getSelectedEventId();
		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		String path = "followers/" + tenantId + "/" + eventId + "/" + myUserId;
		firebase = firebase.child(path);
		// The path string also serves as the listener key, so each tenant, event and user
		// combination has its own slot.
		replaceValueEventListener(path, firebase, new ValueEventListener() {			
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				followers = new ArrayList<Follow>();
				if (snapshot.exists()) {
					for (DataSnapshot chiDataSnapshot : snapshot.getChildren()) {
						// Each child must be a map; a child stored as a plain value makes this
						// cast throw, which stops the loop before saveResult runs.
						@SuppressWarnings("unchecked")
						Map<String, Object> value = (Map<String, Object>) chiDataSnapshot.getValue();
						
						Follow follow = new Follow();
						// The child key is the followed user's id; for example, child u2 under u1
						// yields parentId u2, the same key the send service writes.
						follow.parentId = chiDataSnapshot.getKey();
						follow.date = (String) value.get("date");
						follow.parentName = (String) value.get("parentName");
						follow.parentType = (String) value.get("parentType");
						
						followers.add(follow);
					}
				}
				// Runs even when the node does not exist, and then saves the empty list.
				saveResult();
			}
			@Override
			public void onCancelled(DatabaseError firebaseError) {}
		});
	}

	@Override
	protected void saveResult() {
		// Saves the whole list, which is empty when the node is missing, so the stored followers
		// match the server after each change.
		this.controllerFollow.saveFollowers(this.followers);
		this.refreshView();
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_GET_FOLLOWERS"));
	}

}
