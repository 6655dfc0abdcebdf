/*
 * Lists the schedule items of one scheduling, taken from the "scheduling" extra, in a
 * sticky-header list, and lets the user reserve a slot, join a queue or cancel. Items come from
 * ControllerSchedule. An empty or null result shows a toast and closes the screen. Each action
 * opens a reservation or cancel screen for a result. onResume reloads the items, so returning from
 * those screens refreshes the list through the existing adapter.
 */
package br.com.qx3.sunset.view.fragment.scheduling;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.scheduling.ScheduleDateAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.scheduling.ControllerSchedule;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleAdapterItem;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.my_schedule.meeting_center.ViewCancelReservation;
import br.com.qx3.sunset.view.fragment.my_schedule.meeting_center.ViewScheduleReservation;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ScheduleListDatesActivity extends AppCompatActivity implements ScheduleDateItemClick {
	private StickyListHeadersListView listView;
	private ControllerSchedule controllerSchedule;
	
	private TextView txtTitle;
	
	private ScheduleDateAdapter schedulingAdapter;
	
	/**
	 * Request codes, one for each action started by this screen.
	 */
	private static final int REQUEST_SCHEDULE_RESERVATION = 102;
	private static final int REQUEST_SCHEDULE_QUEUE = 103;
	public static final int REQUEST_SCHEDULE_CANCEL = 104;
	
	/**
	 * Extra keys under which reservation() passes the Schedule and the reservation type.
	 */
	public static final String TAG_RESERVATION_TYPE = "reservationType";
	public static final String TAG_SCHEDULE_RESERVATION = "scheduleReservation";
	
	/**
	 * Values sent under TAG_RESERVATION_TYPE: 1 for a booking and 2 for a queue entry.
	 */
	public static final int TAG_RESERVATION_TYPE_SCHEDULE = 1;
	public static final int TAG_RESERVATION_TYPE_QUEUE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_scheduling));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_schedule_days);

		customToolBar();
		initViews();
		// initDates runs here and again in onResume. On first launch this creates the adapter, and
		// onResume then queries again and passes the result to updateItems.
		initDates();
	}

	private void initViews() {
		listView = (StickyListHeadersListView)findViewById(R.id.list_view);
		// A transparent divider removes the visible line between rows.
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		
		txtTitle = (TextView)findViewById(R.id.txt_schedule_title);
		
		controllerSchedule = new ControllerSchedule(this);
	}

	private void customToolBar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		ControllerEvent controllerEvent = new ControllerEvent(this);

		// Same title fallback as the scheduling list screen: a non-empty menu title wins,
		// otherwise the default screen name is used.
		String titleMenu = new ControllerMenu(this).getMenuTitle(17);

		if (!TextUtils.isEmpty(titleMenu))
			toolbar.setTitle(titleMenu);
		else 
			toolbar.setTitle(getString(R.string.screen_scheduling));

		toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());

		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
	}

	private void initDates() {
		Scheduling scheduling = (Scheduling)getIntent().getSerializableExtra("scheduling");

		// Without the extra the list and title are left as they are.
		if (scheduling != null) {
			setDates(scheduling.schedulingId);
			
			ViewUtils.setTextValue(txtTitle, scheduling.title);
		}
	}

	private void setDates(String schedulingId) {
		List<ScheduleAdapterItem> scheduleAdapterItems = getScheduleAdapterItems(schedulingId);

		// The first non-empty load creates the adapter. Every later load, one for each onResume,
		// pushes fresh items into the same adapter.
		if (scheduleAdapterItems != null && scheduleAdapterItems.size() > 0) {
			if (schedulingAdapter == null) {
				schedulingAdapter = new ScheduleDateAdapter(this, scheduleAdapterItems, this);

				listView.setAdapter(schedulingAdapter);
			} else
				schedulingAdapter.updateItems(scheduleAdapterItems);
		} else {
			// Also runs on a reload in onResume, so the screen closes if the items become empty
			// while it is in the background.
			ViewUtils.openToast(this, getString(R.string.message_unavailable_schedule));
			finish();
		}
	}
	
	private List<ScheduleAdapterItem> getScheduleAdapterItems(String schedulingId) {
		return controllerSchedule.getScheduleAdapterItems(schedulingId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); //Chamada do botão up
			retorno = true;
			break;
		default:
			retorno = super.onOptionsItemSelected(item);
		}

		return retorno;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClickReservation(ScheduleAdapterItem scheduleAdapterItem) {
		// Booking and queueing share reservation(); they differ only in the type value (1 or 2)
		// and the request code (102 or 103).
		reservation(scheduleAdapterItem, TAG_RESERVATION_TYPE_SCHEDULE, REQUEST_SCHEDULE_RESERVATION);
	}
	
	@Override
	public void onClickQueue(ScheduleAdapterItem scheduleAdapterItem) {
		reservation(scheduleAdapterItem, TAG_RESERVATION_TYPE_QUEUE, REQUEST_SCHEDULE_QUEUE);
	}
	
	

	private void reservation(ScheduleAdapterItem scheduleAdapterItem, int scheduleType, int scheduleRequest) {
		// The full Schedule is looked up by the row id. The hasParticipant and hasExhibitor flags
		// come from the adapter row, not from the Schedule.
		Schedule schedule = controllerSchedule.getSchedule(scheduleAdapterItem.id);

		Intent intent = new Intent(this, ViewScheduleReservation.class);
		intent.putExtra(TAG_SCHEDULE_RESERVATION, schedule);
		intent.putExtra(TAG_RESERVATION_TYPE, scheduleType);

		intent.putExtra("hasParticipant", scheduleAdapterItem.hasParticipant);
		intent.putExtra("hasExhibitor", scheduleAdapterItem.hasExhibitor);

		startActivityForResult(intent, scheduleRequest);
	}
	
	@Override
	public void onClickCancel(ScheduleAdapterItem scheduleAdapterItem) {
		Intent intent = new Intent(this, ViewCancelReservation.class);
		// The cancel screen receives only the schedule id, not the Schedule object.
		intent.putExtra("scheduleId", scheduleAdapterItem.id);
		startActivityForResult(intent, REQUEST_SCHEDULE_CANCEL);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads after returning from the reservation or cancel screen, so any booking changes
		// show up.
		initDates();
	}
}
