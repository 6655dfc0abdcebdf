/*
 * Lists the streamings of the selected event. contentRequest reads the cached list from
 * ControllerStreaming, then runs RequestStreaming with this fragment as its ResultStreaming
 * callback. The URL is built from the API path, the streaming endpoint and the selected event id.
 * Every callback closes the loading; only finishSave redraws the list from the controller and
 * updates the empty view. Tapping a row opens StreamingDetailActivity.
 */
package br.com.qx3.sunset.view.fragment.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.streaming.StreamingAdapter;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.streaming.ControllerStreaming;
import br.com.qx3.sunset.model.streaming.Streaming;
import br.com.qx3.sunset.service.request.streaming.RequestStreaming;
import br.com.qx3.sunset.service.result.ResultStreaming;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.view.fragment.BaseFragment;

import java.util.List;

public class StreamingFragment extends BaseFragment implements StreamingItemClick, ResultStreaming {
    public static StreamingFragment newInstance() {
        StreamingFragment fragment = new StreamingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ListView listView;
    private ControllerStreaming controllerStreaming;
    private List<Streaming> streamingList;

    @Override
    protected void contentRequest() {
        streamingList = controllerStreaming.getStreamingList();
        // The loading indicator is shown only when nothing is cached yet.
        boolean loadingNeeded = streamingList == null || streamingList.size() == 0;

        ControllerEvent controllerEvent = new ControllerEvent(getActivity());
        // The three parts are concatenated with no separator added, so the endpoint string must
        // end where the event id begins.
        String url = ApiUtils.getApiPath(getActivity()) + getString(R.string.api_streaming) + controllerEvent.getSelectedEventId();
        if (loadingNeeded)
            openInternalLoading();
        // Results come back through the ResultStreaming methods below.
        new RequestStreaming(getActivity(), null, this).execute(url);
    }

    @Override
    protected int getViewId() {
        return R.layout.fragment_panelist;
    }

    @Override
    protected void initController() {
        controllerStreaming = new ControllerStreaming(getContext());
    }

    @Override
    protected void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list_view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.screen_streaming);
    }

    @Override
    protected void setContent() {
        streamingList = controllerStreaming.getStreamingList();
        // A new adapter is set on every call; a null list leaves the current one in place.
        if (streamingList != null)
            listView.setAdapter(new StreamingAdapter(getActivity(), streamingList, this));
    }

    @Override
    protected boolean contentEmpty() {
        // This reflects the field as last read by contentRequest or setContent, not a fresh query.
        return streamingList == null || streamingList.size() == 0;
    }

    @Override
    public void onClickStreamingItem(Streaming streaming) {
        Intent intent = new Intent(getActivity(), StreamingDetailActivity.class);
        intent.putExtra("streaming", streaming);
        startActivity(intent);
    }

    @Override
    public void noConnection() {
        closeInternalLoading();
    }

    @Override
    public void onError(String message) {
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
    public void finishSave(int quantity) {
        // quantity is not used; setContent runs before contentEmpty so the empty check sees the
        // newly saved list.
        closeInternalLoading();
        setContent();
        changeVisibilityContentEmpty(contentEmpty());
    }

    @Override
    public void withoutUpdate() {
        closeInternalLoading();
    }
}
