/*
 * Two-step password reset over one shared set of fields. First the user asks the server to send a
 * code to an email; then they enter that code and a new password twice. initLayout binds the
 * views, attaches the three button listeners and starts in request-code mode. The have-code button
 * switches to change-password mode, and no action switches back. Both requests run with this
 * activity as the result listener: a successful code request only shows the server message, while
 * a successful change shows it and closes the screen.
 */
package br.com.qx3.sunset.view.login.forgot;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.service.request.RequestForgotPasswordChange;
import br.com.qx3.sunset.service.request.RequestForgotPasswordCode;
import br.com.qx3.sunset.service.result.ResultForgotPasswordChange;
import br.com.qx3.sunset.service.result.ResultForgotPasswordCode;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.EmailUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewForgotPassword extends AppCompatActivity 
				implements ResultForgotPasswordCode ,ResultForgotPasswordChange {

	/**
	 * Bound once in initLayout and used by every listener and mode switch, so initLayout must run
	 * before any of them.
	 */
	private EditText edtEmail, edtCode, edtPsw,edtPsw2;
	private View btnRequestCode, btnHaveCode, btnChangePsw; 
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_forgot_password);
		
		AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_forgot_password));
		
		customActionBar();
		initLayout();
	}
	
	private void customActionBar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.screen_forgot_password));
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_action_bar_title));
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
	}

	private void initLayout() {
		edtEmail 	 = (EditText)findViewById(R.id.edt_forgot_password_email);
		edtCode 	 = (EditText)findViewById(R.id.edt_forgot_password_code);
		edtPsw 		 = (EditText)findViewById(R.id.edt_forgot_password_new_psw);
		edtPsw2 	 = (EditText)findViewById(R.id.edt_forgot_password_new_psw_2);
		btnRequestCode = findViewById(R.id.btn_forgot_request_code);
		btnHaveCode	 = findViewById(R.id.btn_forgot_have_code);
		btnChangePsw = findViewById(R.id.btn_forgot_reset_psw);

		setActionChangePsw();
		setActionHaveCode();
		setActionRequestCode();
		
		// Must come after the lookups above because it toggles their visibility. The screen opens
		// with the code and password fields and the change button hidden. edtEmail's visibility is
		// never changed here, so its value carries over into the second mode.
		enableRequestCode();
	}

	private void setActionRequestCode() {
		btnRequestCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCode();
			}
		});
	}
	
	private void requestCode() {
		// The email is not trimmed, so surrounding spaces reach isValidEmail and the URL.
		final String email = edtEmail.getText().toString();
		if(!TextUtils.isEmpty(email) && EmailUtils.isValidEmail(email)) {
			// The encoded email is appended directly after R.string.api_request_code, so that string must
			// end exactly where the email value starts. TenantId follows as a further query
			// parameter.
			String urlRequest = ApiUtils.getApiPath(this) + getString(R.string.api_request_code) + 
					Uri.encode(email) + "&TenantId=" + BuildConfigUtils.getTenantId(this);
		
			// The activity serves as both the context and the ResultForgotPasswordCode listener
			// whose callbacks below report the outcome.
			new RequestForgotPasswordCode(this, getString(R.string.message_wait_request_code), this).execute(urlRequest);
		}
		else {
			ViewUtils.openToast(this, getString(R.string.text_forgot_password_correctly_fill_email));
			edtEmail.requestFocus();
		}
	}

	private void setActionHaveCode() {
		btnHaveCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping this does not need a prior code request, so a user who already holds a
				// code can go straight to the second step.
				enableChangePsw();
			}
		});
	}
	
	private void setActionChangePsw() {
		btnChangePsw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestChangePsw();
			}
		});
	}
	
	/**
	 * None of these values is trimmed. The email is validated again because it is read fresh from
	 * the field and may differ from the one the code was requested for.
	 */
	private void requestChangePsw() {
		String email	= edtEmail.getText().toString();
		String code		= edtCode.getText().toString();
		String psw		= edtPsw.getText().toString();
		String psw2		= edtPsw2.getText().toString();
		
		if(!TextUtils.isEmpty(email) && EmailUtils.isValidEmail(email)) {
			// Checks run in the order code, new password, repeated password, match, and only the
			// first failure is reported. For example, code "123" with passwords "abc" and "abd"
			// passes every empty check, fails the equality check and moves focus to the repeat
			// field.
			if(TextUtils.isEmpty(code)) {
				ViewUtils.openToast(this, getString(R.string.text_forgot_password_correctly_fill_code));
				edtCode.requestFocus();
			}
			else if(TextUtils.isEmpty(psw)) {
				ViewUtils.openToast(this, getString(R.string.text_forgot_password_correctly_fill_password));
				edtPsw.requestFocus();
			}
			else if(TextUtils.isEmpty(psw2)) {
				ViewUtils.openToast(this, getString(R.string.text_forgot_password_repeat_passord));
				edtPsw2.requestFocus();
			}
			else if(!psw.equals(psw2)) {
				ViewUtils.openToast(this, getString(R.string.text_forgot_password_different_passwords));
				edtPsw2.requestFocus();
			}
			else {
				// Unlike the code request, these values go as name/value pairs instead of in the
				// URL. The keys Login, TokenPassword, NewPassword and TenantId are sent as
				// written.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Login", email));
				nameValuePairs.add(new BasicNameValuePair("TokenPassword", code));
				nameValuePairs.add(new BasicNameValuePair("NewPassword", psw));
				nameValuePairs.add(new BasicNameValuePair("TenantId", BuildConfigUtils.getTenantId(this)));
				
				String urlRequest = ApiUtils.getApiPath(this) + getString(R.string.api_change_password_with_token);
				new RequestForgotPasswordChange(this, 
						getString(R.string.message_wait_request_change_password), 
						nameValuePairs, 
						this).execute(urlRequest);
			}
		}
		else {
			ViewUtils.openToast(this, getString(R.string.text_forgot_password_correctly_fill_email));
			edtEmail.requestFocus();
		}
	}
	
	private void enableRequestCode() {
		btnChangePsw.setVisibility(View.GONE);
		btnHaveCode.setVisibility(View.VISIBLE);
		btnRequestCode.setVisibility(View.VISIBLE);
		edtPsw.setVisibility(View.GONE);
		edtPsw2.setVisibility(View.GONE);
		edtCode.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both first-step buttons and shows the code field, both password fields and the change
	 * button.
	 */
	private void enableChangePsw() {
		btnHaveCode.setVisibility(View.GONE);
		btnRequestCode.setVisibility(View.GONE);
		
		btnChangePsw.setVisibility(View.VISIBLE);
		edtPsw.setVisibility(View.VISIBLE);
		edtPsw2.setVisibility(View.VISIBLE);
		edtCode.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so no items of its own are added. The
		// toolbar's up button is still delivered to onOptionsItemSelected.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno;
	    
	    switch (item.getItemId()) {
	    // The up arrow closes this screen instead of navigating to a declared parent.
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

	@Override
	public void onCancelled() {}

	@Override
	public void changePasswordSuccess(String message) {
		// The server message is shown before closing, so the user sees it on the previous screen.
		ViewUtils.openToast(this, message);
		finish();
	}

	@Override
	public void finishSave(int type) {}

	@Override
	public void noConnection() {
		ViewUtils.openToast(this, getString(R.string.message_no_connection));
	}

	@Override
	public void unauthorized() {}

	@Override
	public void onError(String message) {
		ViewUtils.openToast(this, message != null ? message : getString(R.string.message_on_erro));
	}

	@Override
	public void withoutUpdate() {}

	@Override
	public void requestCodeSuccess(String message) {
		// The screen stays in request-code mode, so the user must tap the have-code button to
		// enter the code they received.
		ViewUtils.openToast(this, message);
	}

}
