/*
 * Lets the user change their password with three fields: current, new and repeat. The confirm
 * button is enabled only while all three fields hold text, and a text watcher on each field
 * re-checks this after every edit. On a click the new password must match the repeat, and then the
 * fields go to the server's change-password call through Retrofit. The server's JSON reply decides
 * whether to show success, the server's own error or a generic failure. When the screen was opened
 * as a forced change, success clears the force flag and moves on to the home screen.
 */
package br.com.qx3.sunset.view.change_password;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.DrawableUtils;
import br.com.qx3.sunset.utils.KeyboardUtils;
import br.com.qx3.sunset.utils.RetrofitUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ViewChangePassword extends AppCompatActivity {

    private ControllerUser controllerUser;
    private ControllerEvent controllerEvent;

    private TextView btnConfirm;

    private EditText edtCurrent;
    private EditText edtNew;
    private EditText edtRepeat;

    private ProgressDialog progressDialog;

    /**
     * True only when the launching intent sets "PARAM_FORCE_CHANGE_PASSWORD", and false by
     * default.
     */
    private boolean forceChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_change_password);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_change_password));

        // Controllers come first because the toolbar and the views take the event colours from
        // them; views come before the listeners that use them.
        initController();
        initVariables();
        initActionBar();
        initViews();
        initListeners();
        // Sets the button state once for the fields' starting text, since the watchers fire only
        // on later edits.
        changeBtnConfirm();
    }

    protected void initVariables() {
        forceChangePassword = getIntent().getBooleanExtra("PARAM_FORCE_CHANGE_PASSWORD", false);
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(controllerEvent.getEventPrimaryColor());
            toolbar.setTitle(R.string.title_activity_view_change_password);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);
        }
    }

    private void initController() {
        controllerEvent = new ControllerEvent(this);
        controllerUser = new ControllerUser(this);
    }

    private void initViews() {
        btnConfirm = (TextView) findViewById(R.id.change_password_confirm);
        edtCurrent = (EditText) findViewById(R.id.change_password_edt_current);
        edtNew = (EditText) findViewById(R.id.change_password_edt_new);
        edtRepeat = (EditText) findViewById(R.id.change_password_edt_confirm);

        int accentColor = controllerEvent.getEventSecondaryColor();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.button_profile_on);
        // The tinted background and, later, the disabled alpha apply to the button's parent view,
        // not the TextView itself.
        DrawableUtils.changeBackgroundColor((View) btnConfirm.getParent(), drawable, accentColor);
        btnConfirm.setTextColor(accentColor);
    }

    private void initListeners() {
        addTextChangedListener(edtCurrent);
        addTextChangedListener(edtNew);
        addTextChangedListener(edtRepeat);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form check only requires non-empty fields, so a mismatch between new and
                // repeat is caught here at click time.
                if (validNewPassword()) {
                    changePassword();
                } else {
                    openToastProblemPassword();
                }
            }
        });
    }

    private void addTextChangedListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke in any of the three fields.
                changeBtnConfirm();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void changeBtnConfirm() {
        boolean enable = validForm();
        btnConfirm.setEnabled(enable);
        ((View) btnConfirm.getParent()).setAlpha(enable ? 1 : 0.3f);
    }

    private boolean validForm() {
        String current = edtCurrent.getText().toString();
        String repeatNew = edtRepeat.getText().toString();
        String newNew = edtNew.getText().toString();

        // Only checks for empty fields, e.g. "a", "b", "c" returns true even though new and repeat
        // differ.
        return current.length() > 0 && repeatNew.length() > 0 && newNew.length() > 0;
    }

    private boolean validNewPassword() {
        String current = edtNew.getText().toString();
        String repeatNew = edtRepeat.getText().toString();

        // Exact, case-sensitive comparison of new and repeat; the current password is not compared
        // here.
        return current.equals(repeatNew);
    }

    private void changePassword() {
        KeyboardUtils.closeKeyboard(this, getCurrentFocus());

        openLoading();

        // The map keys are the field names of the request body; the login is the stored user's
        // email.
        Map<String, Object> params = new HashMap<>();
        params.put("Login", controllerUser.getUser().userInfo.email);
        params.put("TenantId", BuildConfigUtils.getTenantId(this));
        params.put("OldPassword", edtCurrent.getText().toString());
        params.put("NewPassword", edtNew.getText().toString());

        // enqueue runs the call in the background, and Retrofit on Android delivers these
        // callbacks on the main thread, so the UI can be touched directly.
        RetrofitUtils.configRetrofitApi(this).changePassword(params).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                closeLoading();
                // A missing response body counts as a generic failure.
                if (response != null && response.body() != null) {
                    boolean sucesso = false;
                    String error = null;

                    // If the body is not JSON or lacks "Result", sucesso stays false; if only
                    // "ErrorMessage" is missing, the "Result" already read still stands.
                    try {
                        JSONObject responseRequest = new JSONObject(response.body().string());
                        sucesso = responseRequest.getBoolean("Result");
                        error = responseRequest.getString("ErrorMessage");
                    } catch (Exception ignored) {
                    }

                    if (sucesso) {
                        controllerUser.setForceChangePassword(false);
                        openToastSuccess();

                        // On a forced change the screen goes to home and finishes so back does not
                        // return here; otherwise it stays open.
                        if (forceChangePassword) {
                            startActivity(new Intent(ViewChangePassword.this, ViewHome.class));
                            finish();
                        }
                    } else if (!TextUtils.isEmpty(error)) {
                        // The server's non-empty error message is shown in place of the generic
                        // one.
                        ViewUtils.openToast(ViewChangePassword.this, error);
                    } else {
                        openToastFail();
                    }
                } else {
                    openToastFail();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure closes the dialog and shows the generic error.
                closeLoading();
                openToastFail();
            }
        });
    }

    private void openToastProblemPassword() {
        ViewUtils.openToast(this, getString(R.string.message_change_password_different));
    }

    private void openToastFail() {
        ViewUtils.openToast(this, getString(R.string.message_on_erro));
    }

    private void openToastSuccess() {
        ViewUtils.openToast(this, getString(R.string.message_change_password_success));
    }

    protected void openLoading() {
        // Unlike the loading dialog in ViewEvents, this one keeps the default cancelable setting.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.message_wait_updating));
        progressDialog.show();
    }

    protected void closeLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
