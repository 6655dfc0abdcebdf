/*
 * Shows each question of a poll as a swipeable page, with a row of dot indicators. initController
 * reads the poll and the menu item. setContent builds the pager adapter the first time and updates
 * it after that, then rebuilds the dots to match the question count and highlights the first. The
 * page listener moves the highlight as the user swipes.
 */
package br.com.qx3.sunset.view.fragment.poll.result;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.poll.Poll;
import br.com.qx3.sunset.view.fragment.BaseFragment;

public class ViewPollResultAnswersFragment extends BaseFragment {
	
	public static ViewPollResultAnswersFragment newInstance(MenuItem itemFB, Poll pollFB) {
		ViewPollResultAnswersFragment answersFragment = new ViewPollResultAnswersFragment();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("PARAM_POLL_ITEM", pollFB);
		bundle.putSerializable("PARAM_MENU_ITEM", itemFB);
		answersFragment.setArguments(bundle);
		
		return answersFragment;
	}
	
	/**
	 * Both fields come from the arguments in initController and feed the adapter.
	 */
	protected MenuItem menuItem;
	protected Poll poll;
	
	private PollResultsFragmentAdapter adapter;
	private ViewGroup vgIndicators;
	private ViewPager viewPager;
	
	@Override
	protected void contentRequest() {
		// Nothing
	}
	
	@Override
	protected int getViewId() {
		return R.layout.fragment_poll_results;
	}
	
	@Override
	protected void initController() {
		poll = (Poll) getArguments().getSerializable("PARAM_POLL_ITEM");
		menuItem = (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
	}
	
	@Override
	protected void initViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.fragment_poll_viewpager);
		vgIndicators = (ViewGroup) rootView.findViewById(R.id.poll_indicators);
	}
	
	@Override
	protected void initListeners() {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item, which after a selection equals position.
				changeIndicator(viewPager.getCurrentItem());
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	@Override
	protected String getScreenTitle() {
		return null;
	}
	
	@Override
	protected boolean contentEmpty() {
		return false;
	}
	
	@Override
	protected void setContent() {

		// The first call creates and attaches the adapter, and later calls push the poll's
		// questions into it.
		if (adapter == null) {
			adapter = getAdapter();
			viewPager.setAdapter(adapter);
			// The limit equals the number of questions, so every question page stays alive while
			// swiping.
			viewPager.setOffscreenPageLimit(poll.questions.size());
		} else {
			adapter.update(poll.questions);
		}

		// The dots are rebuilt on every call, and the highlight resets to the first dot.
		addIndicators(poll.questions.size());
		changeIndicator(0);
	}
	
	/*
	 * Adiciona a quantidade de indicators igual ao numero de itens
	 */
	private void addIndicators(int size) {
		vgIndicators.removeAllViews();
		// A single question gets no dots and the row is hidden; three questions get three dots.
		if (size > 1) {
			vgIndicators.setVisibility(View.VISIBLE);
			LayoutInflater inflater =  LayoutInflater.from(getContext());
			for (int i = 0; i < size; i++) {
				View vChild = inflater.inflate(R.layout.indicator_item, null);
				vgIndicators.addView(vChild);
			}
		} else {
			vgIndicators.setVisibility(View.GONE);
		}
	}
	
	/*
	 * Muda o alpha do current indicator
	 */
	private void changeIndicator(int current) {
		// With fewer than two dots nothing changes. Otherwise every dot is dimmed, then the
		// current one is made opaque; current 1 of 3 gives alphas 0.4, 1 and 0.4.
		if (vgIndicators.getChildCount() > 1) {
			for (int i = 0; i < vgIndicators.getChildCount(); i++) {
				vgIndicators.getChildAt(i).setAlpha(0.4f);
			}
			
			vgIndicators.getChildAt(current).setAlpha(1f);
		}
	}
	
	private PollResultsFragmentAdapter getAdapter() {
        // The child fragment manager is used because the question pages are nested inside this
        // fragment.
        return new PollResultsFragmentAdapter(getChildFragmentManager(), menuItem, poll.questions);
	}
}
