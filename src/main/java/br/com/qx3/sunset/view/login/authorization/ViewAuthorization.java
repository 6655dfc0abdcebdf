/*
 * Screen that collects a name, a CPD value and an email and passes them to
 * ControllerAuthorization, with this activity as the RequestViewResult that receives the outcome.
 * onCreate builds the toolbar and send button through setLayout, then fills the email field from
 * the "user" intent extra. The send listener checks the name and then the email for emptiness. It
 * stops at the first blank one, moves focus there and shows a toast; otherwise it calls
 * registration. Of the callbacks, finishSave shows a success toast and closes the screen, while
 * noConnection and onError only show toasts.
 */
package br.com.qx3.sunset.view.login.authorization;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.ControllerAuthorization;
import br.com.qx3.sunset.service.RequestViewResult;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.AnimationUtils;
import br.com.qx3.sunset.utils.ViewUtils;

public class ViewAuthorization extends AppCompatActivity implements RequestViewResult{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_authorization);
		
		AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_authorization));
		
		setLayout();
		
		// When the extra is absent, getStringExtra yields null and setText leaves the field blank,
		// so the user can still type an email.
		String user = getIntent().getStringExtra("user");
		((TextView)findViewById(R.id.edtEmail)).setText(user);
		
		AnimationUtils.animTransition(this);
	}
	
	private void setLayout(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_activity_view_authorization));
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_action_bar_title));
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
		
		View vSend = findViewById(R.id.btnSend);
		vSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Name and email are trimmed, so input made only of spaces counts as empty below.
				// CPD is trimmed too but never checked, so an empty CPD is sent as an empty
				// string.
				String name	= getTextValue(R.id.edtName).trim();
				String cpd	= getTextValue(R.id.edtCPD).trim();
                String email = getTextValue(R.id.edtEmail).trim();

				// Name is checked before email, so with both blank only the name alert appears and
				// the name field takes focus.
				if(TextUtils.isEmpty(name)) {
					requestFocus(R.id.edtName);
					openAlert(R.string.message_empty_name);
				}
				else if(TextUtils.isEmpty(email)) {
					requestFocus(R.id.edtEmail);
					openAlert(R.string.message_empty_email);
				}
				else {
					registration(cpd, name, email);
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno;
	    
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	    	retorno = true;
	        break;
	    default:
	        retorno = super.onOptionsItemSelected(item);
	        break;
	    }

	    return retorno;
	}

    private void registration(String cpd, String name, String email){
		// A new controller is built on every valid tap, and this activity is passed both to its
		// constructor and to registration.
		ControllerAuthorization controllerAuthorization = new ControllerAuthorization(this);
        controllerAuthorization.registration(this, cpd, name, email);
	}
	
	private String getTextValue(int idView) {
		EditText edt = (EditText) findViewById(idView);
		return edt.getText().toString();
	}

    private void requestFocus(int idView) {
        EditText edtView = (EditText)findViewById(idView);
        edtView.requestFocus();
    }

	private void openAlert(int idMessage) {
		ViewUtils.openToast(this, getString(idMessage));
	}

	@Override
	public void onCancelled() {}

	@Override
	public void finishSave(int typeView) {
		// Closing after success returns the user to whichever screen started this one.
		ViewUtils.openToast(this, getString(R.string.message_authorization_success));
		finish();
	}
	
	@Override
	public void noConnection() {
		ViewUtils.openToast(this, getString(R.string.message_no_connection));
	}

	@Override
	public void unauthorized() {
		
	}

	@Override
	public void onError(String message) {
		// A null message falls back to the generic error string, so a toast always appears.
		ViewUtils.openToast(this, message != null ? message : getString(R.string.message_on_erro));
	}
	
}
