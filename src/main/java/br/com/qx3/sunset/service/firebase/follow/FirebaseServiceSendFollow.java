/*
 * Records that the current user follows another user in the selected event, using the Follow from
 * the PARAM_FOLLOW intent extra. It writes the follow's date, parentName and parentType as a map
 * at followers/tenant/event/myUser/parentId. After the write completes it broadcasts
 * REFRESH_SEND_FOLLOW. No local store is updated here, because saveResult only triggers the
 * broadcast. initController must run first, because both the path and the values come from the
 * follow it reads.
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

public class FirebaseServiceSendFollow extends FirebaseServiceBase {
	
	private ControllerFollow controllerFollow;
	private ControllerUser controllerUser;
	private Follow follow;
	
	public FirebaseServiceSendFollow() {
		super("FirebaseServiceSendFollow");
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
		String followUserId = this.follow.parentId;
		String eventId = this.controllerFollow.getSelectedEventId();
		String tenantId = BuildConfigUtils.getTenantId(context);
		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		// Uses the same layout the get and delete services read, so a follow written here is the
		// one they find; setValue replaces whatever was at that node.
		String path = "followers/" + tenantId + "/"+ eventId  + "/" + myUserId + "/" + followUserId;
		firebase = firebase.child(path);
		
		HashMap<String, String> values = new HashMap<String, String>();
		// These key names must match the keys the reader services cast back to String: date,
		// parentName and parentType.
		values.put("date", this.follow.date);
		values.put("parentName", this.follow.parentName);
		values.put("parentType", this.follow.parentType);
		
		firebase.setValue(values, new DatabaseReference.CompletionListener() {			
			@Override
			public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
				// firebaseError is not checked, so the broadcast is sent once the write completes
				// either way.
				saveResult();
			}
		});
	}

	@Override
	protected void saveResult() {
		this.refreshView();
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_SEND_FOLLOW"));
	}

}
