/*
 * Loads exhibitor categories for a menu item from the realtime database node named by
 * menuItem.contentData and keeps them in sync. initController must run before registerObserver,
 * because the listener's saveResult uses controllerExhibitor. Each data change rebuilds the shared
 * items list from the snapshot and stores it through ControllerExhibitor under menuItem.contentId.
 * It then sends a local REFRESH_EXHIBITOR broadcast so screens reload. Each category child holds a
 * nested exhibitors node, which getExhibitors turns into Exhibitor objects tagged with the
 * category and content ids.
 */
package br.com.qx3.sunset.service.firebase.exhibitor;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.address.ControllerAddressContact;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseServiceExhibitor extends FirebaseServiceBase {
	
	private ControllerExhibitor controllerExhibitor;
	/**
	 * Reused across data changes: it is cleared and refilled on each onDataChange rather than
	 * replaced, so saveResult reads the categories of the latest snapshot.
	 */
	private List<ExhibitorCategory> items;
	
	public FirebaseServiceExhibitor() {
		super("FirebaseServiceExhibitor");
		this.items = new ArrayList<ExhibitorCategory>();
	}

	@Override
	protected void initController() {
		this.controllerExhibitor = new ControllerExhibitor(this.context);
	}

	@Override
	protected void registerObserver() {		
		DatabaseReference firebase = FirebaseUtils.getFirebase(this.context);
		// The node path comes straight from the menu item, so this one service serves any
		// exhibitor menu whose contentData points at a category tree.
		firebase = firebase.child(this.menuItem.contentData);
		// This listener stays registered until a later start for the same item replaces it, so
		// onDataChange runs on the first load and again on every later change under contentData.
		replaceValueEventListener(this.menuItem.contentId + " " + this.menuItem.contentData, firebase, new ValueEventListener() {				
			@Override
			public void onDataChange(DataSnapshot snapshot) {				
				// Clearing first keeps categories removed on the server from lingering, so the
				// list holds only the children parsed from this snapshot.
				items.clear();
				for (DataSnapshot childSnapshot : snapshot.getChildren()) {					
					// A failure while parsing one category drops only that category; the loop
					// continues and the others are still saved.
					try {
						ExhibitorCategory category = new ExhibitorCategory();
						category.name = FirebaseUtils.getDataSnapshotText(context, childSnapshot, "categoryName");
						// The child key becomes the category id; for example, a child at key c1
						// yields categoryId c1, which getExhibitors copies into every exhibitor
						// under it.
						category.categoryId = childSnapshot.getKey();
						category.contentId = menuItem.contentId;
						// Must run after categoryId and contentId are set, because getExhibitors
						// reads both from category.
						category.exhibitors = getExhibitors(category, childSnapshot);
						items.add(category);
					} catch (Exception e) {
					}										
				}				
				saveResult();
			}			
			@Override
			public void onCancelled(DatabaseError firebaseError) {}			
		});
	}
	
	/**
	 * Builds one Exhibitor per child of the category's exhibitors node, and returns an empty list
	 * when that node has no children. Each exhibitor's id is its child key, and its text fields
	 * are read by name, so names such as desc or urlBackground must match the database.
	 */
	private List<Exhibitor> getExhibitors(ExhibitorCategory category, DataSnapshot childSnapshot) {
		List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		DataSnapshot nodes = childSnapshot.child("exhibitors");	
		for (DataSnapshot nodeChildSnapshot : nodes.getChildren() ) {			
			Exhibitor exhibitor = new Exhibitor();
			exhibitor.categoryId = category.categoryId;
			exhibitor.contentId = category.contentId;
			exhibitor.exhibitorId = nodeChildSnapshot.getKey();
			exhibitor.description = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "desc");
			exhibitor.email = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "email");
			exhibitor.logoUrl = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "logoUrl");
			exhibitor.name = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "name");
			exhibitor.stand = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "stand");
			exhibitor.about = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "about");			
			exhibitor.phone = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "phone");
			exhibitor.site = FirebaseUtils.getDataSnapshotText(this.context, nodeChildSnapshot, "site");
			exhibitor.coverUrl = FirebaseUtils.getDataSnapshotText(context, nodeChildSnapshot, "urlBackground");
			exhibitor.facebook = FirebaseUtils.getDataSnapshotText(context, nodeChildSnapshot, "urlFacebook");
			exhibitor.linkedIn = FirebaseUtils.getDataSnapshotText(context, nodeChildSnapshot, "urlLinkedin");
			exhibitor.twitter = FirebaseUtils.getDataSnapshotText(context, nodeChildSnapshot, "urlTwitter");			
			// Phones and address are parsed from the same exhibitor node using the exhibitor id
			// set above, so exhibitorId must be assigned before these calls.
			exhibitor.phones = ControllerProfile.parseProfilePhones(this.context, exhibitor.exhibitorId, nodeChildSnapshot);
			exhibitor.addressContact = ControllerAddressContact.parseAddressContact(this.context, exhibitor.exhibitorId, nodeChildSnapshot);			
			exhibitors.add(exhibitor);
		}
		return exhibitors;
	}

	@Override
	protected void saveResult() {
		if (this.items != null) {
			// Saves under the menu item's contentId, which matches the contentId stamped on each
			// category, and then tells receivers to reload.
			this.controllerExhibitor.saveExhibitorCategories(this.menuItem.contentId, items);
			this.refreshView();
		}
	}

	@Override
	protected void refreshView() {
		// A local broadcast reaches only receivers registered inside this app process for the
		// REFRESH_EXHIBITOR action.
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_EXHIBITOR"));
	}

}
