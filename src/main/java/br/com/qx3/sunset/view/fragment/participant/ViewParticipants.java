/*
 * Activity that lets the user pick a participant of the selected event and returns the choice to
 * its caller. List binding and loading are delegated to ParticipantsCommon: onCreate shows stored
 * participants at once, then requests fresh data with this activity as the callback. When the
 * request reports saved data, finishSave binds the list again; errors show a toast and leave the
 * list as it is. Picking a row finishes with RESULT_OK and the participant in the "participant"
 * extra.
 */
package br.com.qx3.sunset.view.fragment.participant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.model.Participant;
import br.com.qx3.sunset.service.result.ResultParticipants;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ViewUtils;

public class ViewParticipants extends AppCompatActivity implements ResultParticipants, ParticipantItemClick {
    private ListView listView;
    private ParticipantsCommon participantsCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_participants);
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_participants));
        participantsCommon = new ParticipantsCommon(this);
        initLayout();
        // Must follow initLayout, which sets listView; the null SearchView means this screen has
        // no search filtering.
        participantsCommon.setParticipants(listView, null , this);
        // A loading message appears only if no participants were stored.
        participantsCommon.loadParticipants(this);
    }

    private void initLayout() {
        customActionBar();
        listView = (ListView) findViewById(R.id.list_view);
    }

    private void customActionBar() {
        ControllerEvent controllerEvent = new ControllerEvent(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.screen_participants);
        toolbar.setVisibility(View.VISIBLE);
        // The toolbar takes the current event's primary colour from ControllerEvent.
        toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated; the home arrow still reaches onOptionsItemSelected through the
        // action bar.
        return true;
    }

    @Override
    public void noConnection() {
        openResult(getString(R.string.message_no_connection));
    }

    @Override
    public void onError(String message) {
        if (TextUtils.isEmpty(message)) {
            openResult(getString(R.string.message_on_erro));
        } else {
            openResult(message);
        }
    }

    @Override
    public void onCancelled() {}

    @Override
    public void unauthorized() {
        openResult(getString(R.string.message_on_erro));
    }

    @Override
    public void finishSave(int type) {
        // Rebinds from storage, so the freshly saved participants replace the earlier adapter.
        participantsCommon.setParticipants(listView, null, this);
    }

    /**
     * No change reported, so the list already shown stays valid.
     */
    @Override
    public void withoutUpdate() {}

    private void openResult(String message) {
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.openToast(this, message);
        }
    }

    @Override
    public void onClickItem(Participant participant) {
        Intent returnIntent = new Intent();
        // The participant goes in through putExtra, so Participant has to be Serializable or
        // Parcelable for this call to compile.
        returnIntent.putExtra("participant",participant);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }
}
