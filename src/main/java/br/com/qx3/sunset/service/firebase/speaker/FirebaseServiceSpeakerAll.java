/*
 * Mirrors the speakers of every content node of the selected event through one listener, then
 * tells the UI once. The listened node is contentDataSpeakers/<tenant id>/<selected event id>.
 * Each child of that node is one content entry whose "speakers" child is parsed into a fresh list,
 * stripped of nameless speakers, and saved under an id built from the path plus the child key.
 * saveResult is left empty because saving happens inside the listener. A single
 * REFRESH_SPEAKERS_ALL broadcast follows all the saves.
 */
package br.com.qx3.sunset.service.firebase.speaker;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceSpeakerAll extends FirebaseServiceBase {
	
	private ControllerSpeaker controllerSpeaker;
	
	public FirebaseServiceSpeakerAll() {
		super(FirebaseServiceSpeakerAll.class.getSimpleName());
	}

	@Override
	protected void initController() {
		controllerSpeaker = new ControllerSpeaker(context);
	}

	@Override
	protected void registerObserver() {

		
		// The tenant and selected event are read once, when observing starts, so a different
		// selected event is only picked up by a new registration.
		final String path = "contentDataSpeakers/" + BuildConfigUtils.getTenantId(context) + "/" + controllerSpeaker.getSelectedEventId();
		DatabaseReference firebase = FirebaseUtils.getFirebase(context);
		firebase =firebase.child(path);
		
		replaceValueEventListener(path, firebase, new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				
				for (DataSnapshot parentSnapshot: snapshot.getChildren()) {
					// A new list for each content node keeps one node's speakers from mixing into
					// another's.
					List<Speaker> items = new ArrayList<Speaker>();
					Speaker item;
					
					// With path "contentDataSpeakers/t1/e1" and child key "c7", the id is
					// "contentDataSpeakers/t1/e1/c7"; this is a full path, unlike the menu item
					// content id used by FirebaseServiceSpeaker.
					String contentId = path + "/" + parentSnapshot.getKey();
					DataSnapshot speakersSnapshot = parentSnapshot.child("speakers");

					for (DataSnapshot d: speakersSnapshot.getChildren()) {

						item = controllerSpeaker.parseSpeakerFromFirebase(contentId, d);

						if (TextUtils.isEmpty(item.name)) {
							continue;
						}

						items.add(item);
					}
					
					// Saved even when empty, so a node whose speakers are all nameless or absent
					// is stored with an empty list.
					controllerSpeaker.saveSpeakers(contentId, items);
				}
				
				// Sent once after every node is saved, and also when the event node has no
				// children.
				refreshView();
			}
			
			@Override
			public void onCancelled(DatabaseError error) {}
		});
	}

	@Override
	protected void saveResult() {
		// do nothing here
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("REFRESH_SPEAKERS_ALL"));
	}

}
