/*
 * Sign-up screen that validates the form locally and sends it with RequestRegister, using this
 * activity as the ResultRegister listener. setLayout uses BuildConfigUtils to decide whether the
 * company and CPD fields are shown. It also wires the toolbar and register button and pre-fills
 * the email from the "user" intent extra. The register listener checks the fields one at a time,
 * stopping at the first problem with focus and a toast. Only a fully valid form reaches
 * registration, which builds parameters with ParamsUser and posts them to the register endpoint.
 * finishSave shows a toast and closes the screen; noConnection and onError only show toasts.
 */
package br.com.qx3.sunset.view.login.register;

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
import br.com.qx3.sunset.params.ParamsUser;
import br.com.qx3.sunset.service.request.user.RequestRegister;
import br.com.qx3.sunset.service.result.user.ResultRegister;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.AnimationUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.EmailUtils;
import br.com.qx3.sunset.utils.ViewUtils;

import java.util.List;

import org.apache.http.NameValuePair;

public class ViewRegister extends AppCompatActivity implements ResultRegister{

    /**
     * Held as a field because both setLayout and the click listener read it, while the other
     * inputs are looked up by id when needed.
     */
    private EditText edtCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_register);
		
		AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_register));
		
		setLayout();
		
		AnimationUtils.animTransition(this);
	}
	
	private void setLayout() {
        edtCompany = (EditText)findViewById(R.id.edtCompany);
        // The same flag is read again at submit time, so a company value is only demanded when the
        // field is visible.
        if(BuildConfigUtils.companyRequiredRegister(this)) {
            edtCompany.setVisibility(View.VISIBLE);
        }
        else {
            edtCompany.setVisibility(View.GONE);
        }

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.title_activity_view_register));
		toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_action_bar_title));
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
		
		View vRegister = findViewById(R.id.btnRegister);
		vRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name	= getTextValue(R.id.edtName).trim();
				String cpd	= getTextValue(R.id.edtCPD).trim();
				String email = getTextValue(R.id.edtEmail).trim();
                // Passwords are not trimmed, so leading or trailing spaces belong to the password
                // and must match exactly in both fields.
                String password = getTextValue(R.id.edtPsw);
                String pswRepeated = getTextValue(R.id.edtPswRepeated);
				
				// The order is empty email, email format, name, password, repeated password,
				// match, then company. For example, a valid email and filled name with passwords
				// "x1" and "x2" stop at the match check and focus the repeat field.
				if(TextUtils.isEmpty(email)) {
                    requestFocus(R.id.edtEmail);
					openAlert(R.string.message_empty_email);
				}
				else if(!EmailUtils.isValidEmail(email)) {
                    requestFocus(R.id.edtEmail);
					openAlert(R.string.title_email_invalid);
				}
				else if(TextUtils.isEmpty(name)) {
                    requestFocus(R.id.edtName);
					openAlert(R.string.message_empty_name);
				}
				else if(TextUtils.isEmpty(password)) {
                    requestFocus(R.id.edtPsw);
					openAlert(R.string.message_empty_psw);
				}
				else if(TextUtils.isEmpty(pswRepeated)) {
                    requestFocus(R.id.edtPswRepeated);
					openAlert(R.string.message_empty_psw_repeated);
				}
				else if(!password.equals(pswRepeated)) {
                    requestFocus(R.id.edtPswRepeated);
					openAlert(R.string.message_empty_psw_different);
				}
				else {
                    // Company is read untrimmed, so a value made only of spaces passes the
                    // required check.
                    String company = edtCompany.getText().toString();
                    if(BuildConfigUtils.companyRequiredRegister(ViewRegister.this) && TextUtils.isEmpty(company)) {
                        requestFocus(R.id.edtCompany);
                        openAlert(R.string.message_empty_company);
                    }
                    else {
                        registration(cpd, name, email, password, company);
                    }
				}
			}
		});
		
		// When this field is hidden the user cannot fill it, so cpd normally reaches registration
		// as an empty string.
		if(BuildConfigUtils.hasCPD(this)) {
			findViewById(R.id.edtCPD).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.edtCPD).setVisibility(View.GONE);
		}
		
		String user = getIntent().getStringExtra("user");
		// Unlike the authorization screen, a missing or empty extra leaves the email field
		// untouched here.
		if(!TextUtils.isEmpty(user)) {
			((TextView)findViewById(R.id.edtEmail)).setText(user);
		}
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

        private void registration(String cpd, String name, String email,
                              String password, String company) {
		String urlRequest = ApiUtils.getApiPath(this) + getString(R.string.api_user_register);
		// Company is passed even when its field is hidden, and the last argument is always null.
		List<NameValuePair> nameValuePairs = ParamsUser.getParamsRegister(email, name, cpd, password, company, null);
		
		RequestRegister requestRegister = new RequestRegister(this, getString(R.string.message_loading_register), nameValuePairs, this);
		requestRegister.execute(urlRequest);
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
		// Reuses the authorization success string as the registration success message before
		// closing the screen.
		ViewUtils.openToast(this, getString(R.string.message_authorization_success));
		finish();
	}

	@Override
	public void withoutUpdate() {}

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
	
}
