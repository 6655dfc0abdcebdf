/*
 * Mirrors the speakers list under the menu item's content-data path into local storage and tells
 * the UI when it changes. registerObserver attaches a value listener through the base class. Each
 * snapshot is parsed child by child into the shared items list, and speakers with an empty name
 * are dropped. saveResult then stores the list under the menu item's content id and broadcasts
 * REFRESH_SPEAKERS. Both parsing and saving go through the controller created in initController.
 */
package br.com.qx3.sunset.service.firebase.speaker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceSpeaker extends FirebaseServiceBase {
	
	
	/**
	 * Shared by the listener and saveResult and kept across callbacks, which is why each callback
	 * clears it first.
	 */
	private List<Speaker> items = new ArrayList<Speaker>();

	private ControllerSpeaker controllerSpeaker;
	
	public FirebaseServiceSpeaker() {
		super(FirebaseServiceSpeaker.class.getSimpleName());
	}

	@Override
	protected void initController() {
		controllerSpeaker = new ControllerSpeaker(context);
	}

	@Override
	protected void registerObserver() {

		DatabaseReference firebase = FirebaseUtils.getFirebase(context);
		firebase = firebase.child(menuItem.contentData + "/speakers");
		final String contentId = menuItem.contentId;
		
		// The first argument joins contentId and contentData with a space, so with content id "7"
		// and content data "events/a" it is "7 events/a".
		replaceValueEventListener(contentId + " " + menuItem.contentData, firebase, new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// o listener dispara a cada alteracao; recomeca a lista
				items.clear();
				Speaker item;
				for (DataSnapshot d: snapshot.getChildren()) {
					
					item = controllerSpeaker.parseSpeakerFromFirebase(contentId, d);
					
					// A speaker whose name is null or empty is skipped, so it never reaches
					// storage.
					if (TextUtils.isEmpty(item.name)) {
						continue;
					}
					
					items.add(item);
				}
				
				// Also reached when the snapshot has no children, in which case an empty list is
				// saved and the refresh is still sent.
				saveResult();
				
			}
			
			@Override
			public void onCancelled(DatabaseError error) {}
		});
		
		
	}

	@Override
	protected void saveResult() {
		if (items != null) {
			controllerSpeaker.saveSpeakers(menuItem.contentId, items);
		}

		// The refresh is broadcast after the save step in every case.
		refreshView();
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SPEAKERS"));
	}

}
