/*
 * Reads the tenant configuration node tenants/<tenant id> and stores its feature flags locally.
 * When the snapshot exists, a new Tenant is filled from up to four boolean keys. Each key is
 * copied only when present, so an absent key leaves the Tenant's default value. The tenant is then
 * saved through the controller. A REFRESH_GET_TENANT broadcast follows every data callback and
 * also a cancellation.
 */
package br.com.qx3.sunset.service.firebase.tenant;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.model.tenant.Tenant;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FirebaseServiceGetTenant extends FirebaseServiceBase {

	/**
	 * Kept across callbacks: if a later snapshot does not exist, the tenant built earlier is still
	 * non-null and is saved again.
	 */
	private Tenant tenant;
	private ControllerTenant controllerTenant;

	public FirebaseServiceGetTenant() {
		super(FirebaseServiceGetTenant.class.getSimpleName());
	}

	@Override
	protected void initController() {
		controllerTenant = new ControllerTenant(context);
	}

	@Override
	protected void registerObserver() {
		String tenantId = BuildConfigUtils.getTenantId(context);
		DatabaseReference firebase = FirebaseUtils.getFirebase(context);
		firebase = firebase.child("tenants/" + tenantId);

		replaceValueEventListener("tenants/" + tenantId, firebase, new ValueEventListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onDataChange(DataSnapshot snapshot) {

				if (snapshot.exists()) {
					tenant = new Tenant(context);

					// The node must be an object whose flag values are booleans for these casts to
					// succeed.
					Map<String, Object> map = (Map<String, Object>) snapshot
							.getValue();

					if (map.containsKey("hasRegister")) {
						tenant.hasRegister = (Boolean) map.get("hasRegister");
					}

					if (map.containsKey("hasSocialLogin")) {
						tenant.hasSocialLogin = (Boolean) map
								.get("hasSocialLogin");
					}

					if (map.containsKey("hideAboutApp")) {
						tenant.hideAboutApp = (Boolean) map
								.get("hideAboutApp");
					}

					if (map.containsKey("showProfileFirstAccess")) {
						tenant.showProfileFirstAccess = (Boolean) map
								.get("showProfileFirstAccess");
					}
				}

				// On a first callback for a missing node, tenant is still null, so nothing is
				// saved, but the refresh below still goes out.
				if (tenant != null) {
					controllerTenant.saveTenant(tenant);
				}

				refreshView();
			}

			@Override
			public void onCancelled(DatabaseError error) {
				// Receivers get the same signal whether the read succeeded or was cancelled.
				refreshView();
			}

		});
	}

	@Override
	protected void saveResult() {
		// do nothing here
	}

	@Override
	protected void refreshView() {
		// Only the action string is carried; the broadcast sends a copy of this intent.
		Intent intent = new Intent("REFRESH_GET_TENANT");
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent(intent));
	}

}
