/*
 * Stores and reads the scheduling options of the selected event through the ORM's static find,
 * deleteAll and save helpers. parseScheduling walks a JSON array depth-first and flattens nested
 * ChildOptions into one list, where each child carries its parent's schedulingId as fatherId.
 * saveScheduling then replaces the event's stored options with that list and hands each option's
 * schedules to ControllerSchedule. The readers filter by event, and getScheduling also filters by
 * parent, treating an empty parent as "0", the value saved for top-level options.
 */
package br.com.qx3.sunset.controller.scheduling;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.scheduling.Scheduling;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerScheduling extends ControllerDefault
{
	public ControllerScheduling(Context context)
	{
		super(context);
	}

	public void saveScheduling(List<Scheduling> list)
	{
		// The options list and the reservations tab load at once; their saves must not interleave.
		synchronized (ControllerScheduling.class)
		{
			save(list);
		}
	}

	private void save(List<Scheduling> list)
	{
		if(list != null)
		{
			ControllerSchedule cSch = new ControllerSchedule(context);

			// A null list leaves storage untouched, but an empty list deletes every option of the
			// selected event and saves nothing.
			Scheduling.deleteAll(Scheduling.class, "event_id = ?", getSelectedEventId());

			for(Scheduling item : list)
			{
				item.eventId = getSelectedEventId();

				// Top-level options are stored with fatherId "0", so getScheduling(null) or
				// getScheduling("") finds them through the same substitution.
				if (TextUtils.isEmpty(item.fatherId))
				{
					item.fatherId = String.valueOf(0);
				}

				cSch.saveSchedules(item.schedulingId, item.schedules);

				item.save();
			}
		}
	}

	public List<Scheduling> getSchedulingAll()
	{
		List<Scheduling> list;

		try
		{
			list = Scheduling.find(Scheduling.class, "event_id = ?", new String[]{getSelectedEventId()}, null,
					"title", null);
		}
		catch(Exception ex)
		{
			// Any query failure yields an empty list instead of propagating.
			list = new ArrayList<>();
		}

		return list;
	}

	public List<Scheduling> getScheduling(String fatherId)
	{
		List<Scheduling> list;

		try
		{
			if (TextUtils.isEmpty(fatherId))
			{
				fatherId = String.valueOf(0);
			}

			list = Scheduling.find(Scheduling.class, "event_id = ? and father_id = ? ",
					new String[] { getSelectedEventId(), fatherId }, null, "title", null);
		}
		catch (Exception ex)
		{
			list = new ArrayList<>();
		}

		return list;
	}

	public List<Scheduling> parseScheduling(List<Scheduling> list, JSONArray jArray, Scheduling schedulingFather)
	{
		ControllerSchedule cSch = new ControllerSchedule(context);

		if(jArray != null && jArray.length() > 0)
		{
			for(int i = 0; i < jArray.length(); i++)
			{
				try
				{
					if(jArray.get(i) instanceof JSONObject)
					{
						JSONObject jItem = (JSONObject)jArray.get(i);

						// An entry without a Title is skipped, along with its ChildOptions.
						if(!jItem.isNull("Title"))
						{
							final Scheduling item = new Scheduling();

							item.title = jItem.getString("Title");
							item.schedulingId = jItem.getString("ScheduleOptionId");
							// getString throws when ScheduleOptionId or Description is absent, so
							// such an entry is dropped by the catch below before it is added.
							item.description = jItem.getString("Description");

							if(!jItem.isNull("DisplayText"))
								item.displayText = jItem.getString("DisplayText");

							if(!jItem.isNull("LinkUrl"))
								item.linkUrl = jItem.getString("LinkUrl");

							if(!jItem.isNull("LogoUrl"))
								item.logoUrl = jItem.getString("LogoUrl");

							if(schedulingFather != null)
								item.fatherId = schedulingFather.schedulingId;

                            if(!jItem.isNull("Schedules") && jItem.get("Schedules") instanceof JSONArray)
                            {
                                item.schedules = cSch.parseSchedules(item, jItem.getJSONArray("Schedules"));
                            }

							// The parent is added before its children, so the list comes out in
							// pre-order; the recursion appends to the same list and returns it.
							list.add(item);

							if(!jItem.isNull("ChildOptions") && jItem.get("ChildOptions") instanceof JSONArray)
							{
								list = parseScheduling(list, jItem.getJSONArray("ChildOptions"), item);
							}
						}
					}
				}
				catch(JSONException e)
				{
					// A JSON error abandons only the rest of the current entry, and the loop moves
					// on to the next index.
					e.printStackTrace();
				}
			}
		}

		return list;
	}
}
