/*
 * Removes a follow relation, using the Follow passed in the starting intent as PARAM_FOLLOW. It
 * writes an empty map at followers/tenant/event/myUser/followedUser, then deletes the local copy
 * and broadcasts REFRESH_DELETE_FOLLOW. initController must run before registerObserver, because
 * the path needs the follow, the user id and the selected event id. The local delete and the
 * broadcast wait for the server write callback rather than running right after setValue.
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

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

public class FirebaseServiceDeleteFollow extends FirebaseServiceBase {
	
	private ControllerFollow controllerFollow;
	private ControllerUser controllerUser;
	private Follow follow;
	
	public FirebaseServiceDeleteFollow() {
		super("FirebaseServiceDeleteFollow");
	}

	@Override
	protected void initController() {
		this.controllerFollow = new ControllerFollow(this.context);
		this.controllerUser = new ControllerUser(this.context);
		// The cast assumes the extra is a Follow; without the extra, follow stays null and
		// registerObserver fails when it reads parentId.
		this.follow = (Follow) this.intent.getSerializableExtra("PARAM_FOLLOW");
	}

	@Override
	protected void registerObserver() {		
		String myUserId = this.controllerUser.getUserId();
		String followUserId = this.follow.parentId;
		String eventId = this.controllerFollow.getSelectedEventId();
		String tenantId = BuildConfigUtils.getTenantId(context);
		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		// Uses the same layout as the send service; for example, tenant t1, event e1 and user u1
		// following u2 give followers/t1/e1/u1/u2, which is the node the send service writes.
		String path = "followers/" + tenantId + "/" + eventId + "/" + myUserId + "/" + followUserId;
		firebase = firebase.child(path);		
		HashMap<String, String> values = new HashMap<String, String>();		
		firebase.setValue(values, new DatabaseReference.CompletionListener() {			
			@Override
			public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
				// firebaseError is not checked, so saveResult runs once the write completes either
				// way.
				saveResult();
			}
		});
	}

	@Override
	protected void saveResult() {
		// Deletes by parentId, the followed user's id, which is also the last path segment.
		this.controllerFollow.deleteFollow(this.follow.parentId);		
		this.refreshView();
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_DELETE_FOLLOW"));
	}

}
