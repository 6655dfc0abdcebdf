/*
 * Shows the event's scheduling list, requesting it with RequestScheduling and rendering what
 * ControllerScheduling returns. contentRequest builds the URL from the API path, a resource
 * segment and the selected event id. It shows the loading indicator only when there is no list to
 * display yet, so existing rows stay visible during a refresh. Every result callback closes the
 * indicator. Only finishSave rebuilds the adapter and toggles the empty view. Tapping a row opens
 * ScheduleListActivity for that scheduling.
 */
package br.com.qx3.sunset.view.fragment.scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.scheduling.SchedulingAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.scheduling.ControllerScheduling;
import br.com.qx3.sunset.model.scheduling.Scheduling;
import br.com.qx3.sunset.service.request.RequestScheduling;
import br.com.qx3.sunset.service.result.ResultScheduling;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class SchedulingListFragment extends BaseFragment implements ResultScheduling, SchedulingItemClick{
	private ControllerEvent controllerEvent;
	private ControllerScheduling controllerScheduling;
	private ListView listview;
	private List<Scheduling> schedulingList;

	public static SchedulingListFragment newInstance() {
		SchedulingListFragment fragment = new SchedulingListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	protected void contentRequest() {
		// contentRequest can run before initController, so this guard creates both controllers on
		// demand.
		if (controllerEvent == null)
			initController();
		
		String apiPath = ApiUtils.getApiPath(getActivity());
		// Plain concatenation with no separator added here, for example base path, then the
		// scheduling segment, then the event id.
		String url = apiPath + getString(R.string.api_scheduling) + controllerEvent.getSelectedEventId();
		
		if (!existSchedulingList())
			openInternalLoading();

		RequestScheduling requestScheduling = new RequestScheduling(getActivity(), null, null, this);
		requestScheduling.execute(url);
	}
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_scheduling;
	}
	
	@Override
	protected void initController() {
		controllerEvent = new ControllerEvent(getActivity());
		controllerScheduling = new ControllerScheduling(getActivity());
	}
	
	@Override
	protected void initViews(View rootView) {
		listview = (ListView)rootView.findViewById(R.id.list_view);
	}
	
	@Override
	protected void initListeners() {
	}
	
	@Override
	protected String getScreenTitle() {
		return getString(R.string.screen_scheduling);
	}
	
	@Override
	protected void setContent() {
		// listview is null until initViews runs. In that case schedulingList is not refreshed
		// either, so contentEmpty still reports the previous value.
		if (listview != null) {
			schedulingList = getScheduling();
			
			SchedulingAdapter schedulingAdapter = new SchedulingAdapter(getActivity(), schedulingList, this);
			listview.setAdapter(schedulingAdapter);
		}
	}
	
	@Override
	protected boolean contentEmpty() {
		// A null list and an empty list both count as empty.
		return schedulingList == null || schedulingList.size() == 0;
	}

	@Override
	public void noConnection() {
		closeInternalLoading();
	}

	@Override
	public void onError(String messageException) {
		closeInternalLoading();
	}

	@Override
	public void onCancelled() {
		closeInternalLoading();
	}

	@Override
	public void unauthorized() {
		closeInternalLoading();
	}

	@Override
	public void finishSave(int code) {
		// setContent must come first so that contentEmpty checks the freshly loaded list rather
		// than the old one.
		setContent();
		changeVisibilityContentEmpty(contentEmpty());
		
		closeInternalLoading();
	}

	@Override
	public void withoutUpdate() {
		closeInternalLoading();
	}

	@Override
	public void onClick(Scheduling scheduling) {
		Intent intent = new Intent(getActivity(), ScheduleListActivity.class);
		intent.putExtra("scheduling", scheduling);
		
		startActivity(intent);
	}
	
	private boolean existSchedulingList() {
		// This local variable shadows the field, so the check leaves schedulingList and
		// contentEmpty unchanged.
		List<Scheduling> schedulingList = getScheduling();
		
		return ((schedulingList != null && schedulingList.size() > 0));
	}
	
	private List<Scheduling> getScheduling() {
		// Passes null where ScheduleListActivity passes a row's schedulingId.
		return controllerScheduling.getScheduling(null);
	}
}
