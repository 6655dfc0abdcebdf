/*
 * Checks once whether the current user follows the user named by the PARAM_FOLLOW intent extra in
 * the selected event, and stores the answer locally. It reads
 * followers/tenant/event/myUser/parentId a single time. If the node exists it builds a fresh
 * Follow from the stored fields, and otherwise it sets follow to null. It saves that result
 * through ControllerFollow and broadcasts REFRESH_GET_FOLLOW. initController must run first,
 * because the path uses the follow read from the intent.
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

import java.util.Map;

public class FirebaseServiceGetFollow extends FirebaseServiceBase {
	
	private ControllerFollow controllerFollow;
	private ControllerUser controllerUser;
	/**
	 * Starts as the intent extra, which supplies only the id for the path, and is replaced by the
	 * server result or by null before saveResult.
	 */
	private Follow follow;
	
	public FirebaseServiceGetFollow() {
		super("FirebaseServiceGetFollow");
	}

	@Override
	protected void initController() {
		this.controllerFollow = new ControllerFollow(this.context);
		this.controllerUser = new ControllerUser(this.context);
		this.follow = (Follow) this.intent.getSerializableExtra("PARAM_FOLLOW");
	}

	@Override
	protected void registerObserver() {		
		String myUserId = this.controllerUser.getUserId();		
		String tenantId = BuildConfigUtils.getTenantId(context);
		String eventId = this.controllerFollow.getSelectedEventId();
		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		String path = "followers/" + tenantId + "/" + eventId + "/" + myUserId + "/" + follow.parentId;
		firebase = firebase.child(path);		
		// This is a single-value read: the callback fires once with the current data and is not
		// kept for later changes, unlike the replaceable listeners in the other services.
		firebase.addListenerForSingleValueEvent(new ValueEventListener() {			
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				if (snapshot.exists()) {
					// The node must hold a map of fields; date, parentName and parentType are cast
					// to String, so a missing key yields null and a non-string value throws.
					@SuppressWarnings("unchecked")
					Map<String, Object> value = (Map<String, Object>) snapshot.getValue();
					
					follow = new Follow();
					// The snapshot key is the last path segment, so parentId stays the same id
					// that was queried.
					follow.parentId = snapshot.getKey();
					follow.date = (String) value.get("date");
					follow.parentName = (String) value.get("parentName");
					follow.parentType = (String) value.get("parentType");
				} else {
					follow = null;
				}				
				saveResult();
			}
			@Override
			public void onCancelled(DatabaseError firebaseError) {}
		});
	}

	@Override
	protected void saveResult() {
		// A null follow here means the user is not followed, and ControllerFollow receives that
		// null as is.
		this.controllerFollow.saveFollow(this.follow);
		this.refreshView();
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_GET_FOLLOW"));
	}

}
