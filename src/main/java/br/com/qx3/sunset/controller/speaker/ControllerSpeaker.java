/*
 * Persists speakers per content id, reads them back with a favorite flag, and builds Speaker
 * objects from Firebase snapshots. saveSpeakers replaces a content id's rows and stores each
 * speaker's phones through ControllerProfile under the speaker id. hideProfileInformation and
 * hideFollow read flags from the current event's speaker config and return false when there is no
 * current event.
 */
package br.com.qx3.sunset.controller.speaker;

import com.orm.util.NamingHelper;
import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.event.Event;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.List;

public class ControllerSpeaker extends ControllerDefault
{
	public ControllerSpeaker(Context context)
	{
		super(context);
	}

	public void saveSpeakers(String contentId, List<Speaker> list)
	{
		if(list != null)
		{
			// Only rows for this contentId are replaced; a null list keeps them, while an empty
			// list clears them.
			Speaker.deleteAll(Speaker.class, "content_id = ?", contentId);

			ControllerProfile cProfile = new ControllerProfile(context);

			for(Speaker item : list)
			{
				item.save();

				// Phones are keyed by speakerId, so they are written per speaker after its row.
				cProfile.saveProfilePhones(item.speakerId, item.phones);
			}
		}
	}

	public Speaker getSpeaker(String speakerId)
	{
		Speaker item = null;

		List<Speaker> list = Speaker.find(Speaker.class, "speaker_id = ?", speakerId);

		if(list != null && list.size() > 0)
		{
			item = list.get(0);
		}

		return item;
	}

	private List<Speaker> getSpeakers(String where, String[] params)
	{
		// The WHERE clause is concatenated as text, so callers must pass values through params, as
		// getSpeakers(MenuItem) does with "?".
		String table = NamingHelper.toSQLName(Speaker.class);

		// Every row gets the constant ID 0 and DISTINCT covers only the listed columns, so
		// identical speaker rows come out once; the returned objects are not tied to stored row
		// ids and lack fields such as email or phones.
		String sql = "SELECT DISTINCT 0 AS ID, speaker_id, name, description, picture_url FROM " + table + " where " + where +
				" ORDER BY name COLLATE UNICODE";

		ControllerFollow cFollow = new ControllerFollow(context);

		List<Speaker> list = Speaker.findWithQuery(Speaker.class, sql, params);

		if(list != null && list.size() > 0)
		{
			for(Speaker item : list)
			{
				// A speaker is a favorite when ControllerFollow returns a follow record for its
				// id; this costs one lookup per speaker.
				item.favorite = cFollow.getFollow(item.speakerId) != null;
			}
		}

		return list;
	}

	public List<Speaker> getSpeakers(MenuItem menu)
	{
		return getSpeakers("content_id = ?", new String[]{menu.contentId});
	}

	public Speaker parseSpeakerFromFirebase(String contentId, DataSnapshot speakerSnapshot)
	{
		Speaker item = new Speaker();

		item.contentId = contentId;
		// The snapshot key becomes the speaker id, which also keys the phones parsed below.
		item.speakerId = speakerSnapshot.getKey();
		item.description = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "desc");
		item.email = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "email");
		item.pictureUrl = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "pictureUrl");
		item.name = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "name");
		item.about = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "about");
		item.phone = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "phone");
		item.site = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "site");
		// Some Firebase keys differ from field names: desc fills description, urlBackground fills
		// coverUrl.
		item.coverUrl = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "urlBackground");
		item.facebook = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "urlFacebook");
		item.linkedIn = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "urlLinkedin");
		item.twitter = FirebaseUtils.getDataSnapshotText(context, speakerSnapshot, "urlTwitter");
		item.phones = ControllerProfile.parseProfilePhones(context, item.speakerId, speakerSnapshot);

		return item;
	}

	public boolean hideProfileInformation()
	{
		ControllerEvent cEvent = new ControllerEvent(context);

		Event currentEvent = cEvent.getCurrentEvent();

		return currentEvent != null && currentEvent.getSpeakerConfig().hideProfileInformation;
	}

	public boolean hideFollow()
	{
		ControllerEvent cEvent = new ControllerEvent(context);

		Event currentEvent = cEvent.getCurrentEvent();

		return currentEvent != null && currentEvent.getSpeakerConfig().hideFollow;
	}
}
