/*
 * Shows the child schedulings of the scheduling passed in the "scheduling" extra, or skips
 * straight to its date list when it has none. onCreate builds the toolbar, then the list view and
 * controller, then reads the extra, because setScheduling queries controllerScheduling. Tapping a
 * row runs the same test for that row. A row with children opens another instance of this screen,
 * and a row without children opens ScheduleListDatesActivity, so nested levels stack as separate
 * activities.
 */
package br.com.qx3.sunset.view.fragment.scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.scheduling.SchedulingAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.scheduling.ControllerScheduling;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.utils.AnalyticsUtils;

import java.util.List;

public class ScheduleListActivity extends AppCompatActivity implements SchedulingItemClick {
	private ListView listView;
	private ControllerScheduling controllerScheduling;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_scheduling));

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_schedules);

		customToolBar();
		initViews();
		initScheduling();
	}

	private void initViews() {
		listView = (ListView)findViewById(R.id.list_view);
		
		controllerScheduling = new ControllerScheduling(this);
	}

	private void customToolBar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		ControllerEvent controllerEvent = new ControllerEvent(this);

		// A non-empty configured menu title replaces the default screen name; a null or empty one
		// falls back to it.
		String titleMenu = new ControllerMenu(this).getMenuTitle(17);

		if (!TextUtils.isEmpty(titleMenu))
			toolbar.setTitle(titleMenu);
		else 
			toolbar.setTitle(getString(R.string.screen_scheduling));

		toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());

		setSupportActionBar(toolbar);

		// Not null here because setSupportActionBar was called just before.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
	}

	private void initScheduling() {
		Scheduling scheduling = (Scheduling)getIntent().getSerializableExtra("scheduling");

		// With no extra the list simply stays empty and no message is shown.
		if (scheduling != null) {
			setScheduling(scheduling);
		}
	}

	private void setScheduling(Scheduling scheduling) {
		List<Scheduling> schedulingList = getSchedulingList(scheduling.schedulingId);

		if (schedulingList != null && schedulingList.size() > 0) {
			SchedulingAdapter schedulingAdapter = new SchedulingAdapter(this, schedulingList, this);

			listView.setAdapter(null);
			listView.setAdapter(schedulingAdapter);
		} else {
			// A null or empty child list means there is nothing to list at this level, so the
			// dates of this scheduling are shown instead.
			Intent intent = new Intent(this, ScheduleListDatesActivity.class);
			intent.putExtra("scheduling", scheduling);

			startActivity(intent);
			finish(); //Finalizar activity para não voltar para agenda.
		}
	}
	
	private List<Scheduling> getSchedulingList(String schedulingId) {
		return controllerScheduling.getScheduling(schedulingId);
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
		// Returning true without inflating anything leaves the menu empty; only the Up button is
		// handled, in onOptionsItemSelected.
		return true;
	}

	@Override
	public void onClick(Scheduling scheduling) {
		// Example: a row with two children opens this activity again for that row, and a row with
		// zero children, or a null list, opens its dates directly. The opened ScheduleListActivity
		// queries the same id again in setScheduling.
		List<Scheduling> schedulingList = getSchedulingList(scheduling.schedulingId);

		Intent intent;

		if (schedulingList != null && schedulingList.size() > 0) {
			intent = new Intent(this, ScheduleListActivity.class);
		} else {
			intent = new Intent(this, ScheduleListDatesActivity.class);
		}

		intent.putExtra("scheduling", scheduling);

		startActivity(intent);
	}
}
