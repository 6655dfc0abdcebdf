/*
 * Mirrors the current user's transfers (traveler, flight, airport and date fields) from the node
 * menuItem.contentData/<user id> into local storage. On each data change the shared transfers list
 * is rebuilt from the node's children. Each child map is copied field by field into a Transfer
 * tagged with the menu item's content id, and a millisecond timestamp is taken from its departure
 * date. A child that fails to convert is logged and skipped, so the remaining records are still
 * kept. saveResult then stores the list against the menu item and broadcasts REFRESH_TRANSFER.
 */
package br.com.qx3.sunset.service.firebase.transfer;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import br.com.qx3.sunset.controller.transfer.ControllerTransfer;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.transfer.Transfer;
import br.com.qx3.sunset.service.firebase.FirebaseServiceBase;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FirebaseServiceTransfer extends FirebaseServiceBase {

	private ControllerUser controllerUser;
	private ControllerTransfer controllerTransfer;

	/**
	 * Shared by the listener and saveResult; cleared at the start of each callback, so it holds
	 * only the latest snapshot.
	 */
	private List<Transfer> transfers = new ArrayList<Transfer>();

	public FirebaseServiceTransfer() {
		super(FirebaseServiceTransfer.class.getSimpleName());
	}

	@Override
	protected void initController() {
		controllerTransfer = new ControllerTransfer(context);
		controllerUser = new ControllerUser(context);
	}

	@Override
	protected void registerObserver() {
		// Read once at registration, so the listened path stays bound to this user until the
		// observer is registered again.
		String userId = controllerUser.getUserId();

		DatabaseReference firebase = FirebaseUtils.getFirebase(context);
		firebase = firebase.child(menuItem.contentData + "/" + userId);

		// The key ends with the user id, so each user gets a distinct key under the same menu
		// item.
		replaceValueEventListener(menuItem.contentId + " " + menuItem.contentData + "/" + userId, firebase, new ValueEventListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// o listener dispara a cada alteracao; recomeca a lista
				transfers.clear();
				try {
					for (DataSnapshot ds : snapshot.getChildren()) {
						// Isolates failures per child: a child whose value is not a map, or a
						// field of the wrong type, throws here and only that child is lost.
						try {
							Map<String, Object> map = (Map<String, Object>) ds
									.getValue();

							Transfer transfer = new Transfer();
							// The child's key, not any stored field, becomes the transfer id.
							transfer.transferId = ds.getKey();
							transfer.travelerName = (String) map
									.get("travelerName");
							transfer.flightName = (String) map.get("flightName");
							transfer.reservationCode = (String) map
									.get("reservationCode");
							transfer.arrivalDate = (String) map
									.get("arrivalDate");
							transfer.departureDate = (String) map
									.get("departureDate");
							transfer.arrivalAirport = (String) map
									.get("arrivalAirport");
							transfer.arrivalAirportAbbr = (String) map
									.get("arrivalAirportAbbr");
							transfer.departureAirport = (String) map
									.get("departureAirport");
							transfer.departureAirportAbbr = (String) map
									.get("departureAirportAbbr");
							transfer.ETK = (String) map.get("ETK");
							transfer.event = (String) map .get("event");
							transfer.createDate = (String) map .get("createDate");
							transfer.updateDate = (String) map.get("updateDate");
							transfer.customDate = (String) map.get("customDate");
							transfer.startDate = (String) map.get("startDate");
							transfer.endDate = (String) map.get("endDate");
							transfer.userEmail = (String) map.get("userEmail");
							// arrivalCity and departureCity are copied only when present, keeping
							// the Transfer's default otherwise; the fields above become null when
							// missing.
							if (map.containsKey("arrivalCity")) {
								transfer.arrivalCity = (String) map.get("arrivalCity");
							}
							if (map.containsKey("departureCity")) {
								transfer.departureCity = (String) map.get("departureCity");
							}
							
							// The flags are set only when a value exists, so a missing flag keeps
							// the Transfer's default.
							if (map.get("isArrival") != null) {
								transfer.isArrival = (Boolean) map.get("isArrival");
							}

							if (map.get("isPrincipal") != null) {
								transfer.isPrincipal = (Boolean) map
										.get("isPrincipal");
							}

							// The content id comes from the menu item, not from the stored record.
							transfer.contentId = menuItem.contentId;

							// salva tambem o dateTime a partir da data de partida
							java.util.Calendar c = DateUtils
									.convertStringToDate(transfer.departureDate);
							// When the conversion yields null, dateTime keeps its default;
							// otherwise it holds the epoch milliseconds of the departure date.
							if (c != null) {
								transfer.dateTime = c.getTime().getTime();
							}

							transfers.add(transfer);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					// Catches errors from walking the snapshot itself; transfers parsed before the
					// failure are still saved below.
					e.printStackTrace();
				}

				// Reached even with zero children, so an empty list replaces the stored transfers
				// and the refresh is sent.
				saveResult();

			}

			@Override
			public void onCancelled(DatabaseError error) { error.getCode(); }
		});
	}

	@Override
	protected void saveResult() {
		if (transfers != null) {
			// The whole menu item is passed, not only its content id.
			controllerTransfer.saveTransfers(menuItem, transfers);
			refreshView();
		}
	}

	@Override
	protected void refreshView() {
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("REFRESH_TRANSFER"));
	}

}
