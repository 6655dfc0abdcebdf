/*
 * Runs the login screen: a password form and, when the tenant enables them, register options and
 * social-network buttons. Password and social login each run a service whose URL is
 * ApiUtils.getApiPath plus a string resource. Results return through the LoginServiceResult
 * callbacks implemented here. Social buttons start a provider activity for a result, and
 * onActivityResult passes the returned UserSocialNetwork to the social login service. When that
 * service reports through userSocialNetworkNotExist, the user is registered and the social login
 * is retried. A successful login saves the user and opens ViewEvents.
 */
package br.com.qx3.sunset.view.login;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.UserSocialNetwork;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.tenant.Tenant;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.login.LoginService;
import br.com.qx3.sunset.service.login.LoginServiceResult;
import br.com.qx3.sunset.service.login.LoginSocialNetworkService;
import br.com.qx3.sunset.service.register.RegisterUserSocialNetworkService;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.ApplicationsUtils;
import br.com.qx3.sunset.utils.BuildConfigUtils;
import br.com.qx3.sunset.utils.MenuUtils;
import br.com.qx3.sunset.utils.ViewUtils;
import br.com.qx3.sunset.view.ViewEvents;
import br.com.qx3.sunset.view.ViewOpenContent;
import br.com.qx3.sunset.view.login.authorization.ViewAuthorization;
import br.com.qx3.sunset.view.login.forgot.ViewForgotPassword;
import br.com.qx3.sunset.view.login.register.ViewRegister;
import br.com.qx3.sunset.view.login.social_network.FacebookLogin;
import br.com.qx3.sunset.view.login.social_network.GoogleLogin;
import br.com.qx3.sunset.view.login.social_network.LinkedInLogin;

import java.util.List;

public class ViewLogin extends AppCompatActivity implements LoginServiceResult {

    private EditText edtPsw;
    private AutoCompleteTextView edtLogin;
    private View btnForgotPassword, btnLogin, btnRegister;
    private CheckBox checkBoxRememberUser;
    /**
     * Login and register panels, shown one at a time by enableLntLogin and enableLntRegister. The
     * two line views are switched together with them.
     */
    private View lntLogin, lntRegister;
    private TextView txtAcceptTerm;
    /**
     * Container for the login/register switch. It is visible only when the tenant allows
     * registration.
     */
    private View lntOptions;
    private View lineRegister, lineLogin;

    private View btnLntLogin, btnLntRegister;

    private ControllerUser controllerUser;
    private ControllerTenant controllerTenant;

    /**
     * Request codes for the provider activities. onActivityResult accepts all three and handles
     * them the same way.
     */
    private final int REQUEST_LOGIN_FACEBOOK = 100;
    private final int REQUEST_LOGIN_GOOGLE = 200;
    private final int REQUEST_LOGIN_LINKEDIN = 300;

    /**
     * Closes this screen when FINISH_ACTIVITY is sent locally. Because it is registered only
     * between onStart and onStop, a broadcast sent while the activity is stopped does not finish
     * it.
     */
    private BroadcastReceiver receiverFinishActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onStart(){
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverFinishActivity, new IntentFilter("FINISH_ACTIVITY"));
    }
    @Override
    public void onStop(){
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverFinishActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_login);

        // Logs the screen view once for each creation of the activity, including recreation after
        // rotation.
        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_login));

        // The controllers must exist before initViews, which reads remembered users and tenant
        // flags from them. Listeners come last because configLoginSocialNetwork reads the tenant
        // and looks up views.
        initController();
        initViews();
        initListeners();
    }

    private void initController(){
        controllerUser = new ControllerUser(this);
        controllerTenant = new ControllerTenant(this);
    }

    private void initViews(){
        edtPsw = (EditText) findViewById(R.id.edtPsw);
        checkBoxRememberUser = (CheckBox) findViewById(R.id.checkbox_remeber_user);
        btnForgotPassword = findViewById(R.id.btn_forgot_password);
        edtLogin = (AutoCompleteTextView) findViewById(R.id.edtLogin);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        lntRegister = findViewById(R.id.lnt_register);
        lntLogin = findViewById(R.id.lnt_login);
        lineRegister = findViewById(R.id.line_lnt_register);
        lineLogin = findViewById(R.id.line_lnt_login);
        btnLntLogin = findViewById(R.id.btn_lnt_login);
        btnLntRegister = findViewById(R.id.btn_lnt_register);
        txtAcceptTerm = (TextView) findViewById(R.id.lbl_login_accept_term);
        lntOptions = findViewById(R.id.lnt_login_options);


        populateUsers();
        // Opens on the login panel and moves focus to the login field.
        enableLntLogin();

        // Masks off the alpha byte and prints the remaining RGB as six hex digits. For example,
        // 0xFF1A2B3C becomes #1A2B3C, which is then inserted into the HTML string resource as its
        // colour argument.
        String color = String.format("#%06X", (0xffffff & ContextCompat.getColor(this, R.color.customerColor)));
        txtAcceptTerm.setText(Html.fromHtml(getString(R.string.lbl_login_accept_term, color)));

        // Registration options appear only for tenants that have registration. Otherwise the user
        // sees only the login panel.
        if (controllerTenant.hasRegister()){
            lntOptions.setVisibility(View.VISIBLE);
        }else{
            lntOptions.setVisibility(View.GONE);
        }
    }

    private void initListeners(){
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ViewLogin.this, ViewRegister.class));
            }
        });
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPassword();
            }
        });
        btnLntLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableLntLogin();
            }
        });
        btnLntRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enableLntRegister();
            }
        });
        // Opens the terms through the generic content screen. It builds a MenuItem on the spot
        // with the term content type and title, and passes it under PARAM_MENU_ITEM, the key the
        // fragments read their menu item from.
        txtAcceptTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewLogin.this, ViewOpenContent.class);

                MenuItem itemFB = new MenuItem();
                itemFB.contentType = MenuUtils.MENU_ITEM_TYPE_TERM;
                itemFB.title = getString(R.string.screen_term);

                intent.putExtra("PARAM_MENU_ITEM", itemFB);
                startActivity(intent);
            }
        });

        configLoginSocialNetwork();
    }

    private void enableLntRegister(){
        lntLogin.setVisibility(View.GONE);
        lntRegister.setVisibility(View.VISIBLE);
        lineLogin.setVisibility(View.GONE);
        lineRegister.setVisibility(View.VISIBLE);
    }

    private void enableLntLogin(){
        lntLogin.setVisibility(View.VISIBLE);
        lntRegister.setVisibility(View.GONE);
        lineLogin.setVisibility(View.VISIBLE);
        lineRegister.setVisibility(View.GONE);

        // Focus is moved only when switching to login; the register panel gets no focus request.
        edtLogin.requestFocus();
    }

    /**
     * Remembered logins feed the autocomplete list. With none, no adapter is set, and the field
     * behaves as a plain text box.
     */
    private void populateUsers(){
        List<String> users = controllerUser.getRememberUsers();
        if (users!=null && users.size() > 0){
            ArrayAdapter<String> usersAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, users);
            edtLogin.setAdapter(usersAdapter);
        }
    }

    /**
     * All buttons are looked up first, but they are wired only when the tenant allows social
     * login. Otherwise the whole container is hidden and the buttons get no listeners.
     */
    private void configLoginSocialNetwork() {

        View vFace = findViewById(R.id.btn_sign_facebook);
        View vGoogle = findViewById(R.id.btn_sign_google);
        View vLinkedIn = findViewById(R.id.btn_sign_linkedin);

        View lntSocialNetwork = findViewById(R.id.lnt_social_login);

        if (controllerTenant.hasLoginSocial()){
            lntSocialNetwork.setVisibility(View.VISIBLE);

            vFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewLogin.this, FacebookLogin.class);
                    startActivityForResult(intent, REQUEST_LOGIN_FACEBOOK);
                }
            });
            vGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewLogin.this, GoogleLogin.class);
                    startActivityForResult(intent, REQUEST_LOGIN_LINKEDIN);
                }
            });

            // The LinkedIn button is shown only when ApplicationsUtils reports the LinkedIn app as
            // installed. Its listener is set in either case.
            vLinkedIn.setVisibility(ApplicationsUtils.appLinkedInInstalled(this) ? View.VISIBLE : View.GONE);
            vLinkedIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ViewLogin.this, LinkedInLogin.class);
                    startActivityForResult(intent, REQUEST_LOGIN_LINKEDIN);
                }
            });
        }else {
            lntSocialNetwork.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form, then runs LoginService with positional parameters: URL, login, password.
     * The outcome arrives later through the callbacks below, not as a return value.
     */
    private void login(){
        // The login is trimmed but the password is not, so leading or trailing spaces in a
        // password are sent as typed.
        String login = edtLogin.getText().toString().trim();
        String psw = edtPsw.getText().toString();

        // Checks run in order, so an empty login is reported before an empty password, and only
        // one toast appears.
        if (TextUtils.isEmpty(login)) {
            edtLogin.requestFocus();
            ViewUtils.openToast(this, getString(R.string.login_empty));
        }else if (TextUtils.isEmpty(psw)) {
            edtPsw.requestFocus();
            ViewUtils.openToast(this, getString(R.string.psw_empty));
        }else{
            // Api
            String url = ApiUtils.getApiPath(this) + getString(R.string.api_login);

            // Service
            LoginService loginService = new LoginService(this, this);

            // parameters
            String[] parameters = {url, login, psw};

            // execute service
            loginService.execute(parameters);
        }
    }

    private void forgotPassword(){
        Intent intent = new Intent(this, ViewForgotPassword.class);
        startActivity(intent);
    }

    @Override
    public void success(User user, boolean loginSocialNetwork) {
        // Saves the user with the remember checkbox state, together with whether the login came
        // from a social network. The activity does not finish itself here. Apart from normal
        // navigation, it closes through the FINISH_ACTIVITY receiver.
        controllerUser.saveUser(user, checkBoxRememberUser.isChecked(), loginSocialNetwork);
        Intent intent = new Intent(ViewLogin.this, ViewEvents.class);
        startActivity(intent);
    }

    @Override
    public void authenticationFailed(String message) {
        ViewUtils.openToast(this, message);
    }

    @Override
    public void noConnection() {
        ViewUtils.openToast(this, getString(R.string.message_no_connection));
    }

    /**
     * Cancellation shows nothing to the user.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void userNotExist() {
        // Reads the tenant fresh rather than through controllerTenant. With no tenant, or with
        // registration disabled, a toast replaces the dialog.
        Tenant tenant = new ControllerTenant(this).getTenant();
        if (tenant!=null && tenant.hasRegister){
            openAlertUserNotExist();
        }else {
            ViewUtils.openToast(ViewLogin.this, getString(R.string.message_login_user_not_exist));
        }
    }

    /**
     * Registers the unknown social user. The user object goes to the constructor and only the URL
     * goes to execute. On success, successRegisterUserSocialNetwork retries the social login with
     * the same user.
     */
    @Override
    public void userSocialNetworkNotExist(UserSocialNetwork userSocialNetwork) {
        // Api
        String url = ApiUtils.getApiPath(this) + getString(R.string.api_social_register);

        // Service
        RegisterUserSocialNetworkService registerService = new RegisterUserSocialNetworkService(this, this, userSocialNetwork);

        // parameters
        String[] parameters = {url};

        // execute service
        registerService.execute(parameters);
    }

    /**
     * Second step of the social flow: after registration, the same user goes through the social
     * login again and reaches success() from there.
     */
    @Override
    public void successRegisterUserSocialNetwork(UserSocialNetwork userSocialNetwork) {
        loginSocialNetwork(userSocialNetwork);
    }

    private void openAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Both the message and the target screen depend on BuildConfigUtils.hasAuthorization, which is
     * checked again at click time. Builds with authorization go to ViewAuthorization, and all
     * others go to ViewRegister.
     */
    private void openAlertUserNotExist(){
        String message;
        if (BuildConfigUtils.hasAuthorization(this)){
            message = getString(R.string.message_login_user_not_exist_authorization);
        }else{
            message = getString(R.string.message_login_user_not_exist_register);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.message_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (BuildConfigUtils.hasAuthorization(ViewLogin.this)) {
                    intent = new Intent(ViewLogin.this, ViewAuthorization.class);
                }else {
                    intent = new Intent(ViewLogin.this, ViewRegister.class);
                }

                // Passes the typed login, untrimmed, to the next screen under the extra key user.
                intent.putExtra("user", edtLogin.getText().toString());
                startActivity(intent);

            }
        });
        // Choosing no only dismisses the dialog.
        builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed provider activities are ignored without any message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN_GOOGLE || requestCode == REQUEST_LOGIN_FACEBOOK || requestCode == REQUEST_LOGIN_LINKEDIN) {
                // Provider activities must return the user under the extra key User. If it is
                // missing, the result is dropped without feedback.
                UserSocialNetwork user = (UserSocialNetwork) data.getSerializableExtra("User");
                if(user!=null){
                    loginSocialNetwork(user);
                }
            }
        }
    }

    /**
     * Same pattern as password login, but the user object goes to the service constructor and only
     * the URL is passed to execute. Results return through the same callbacks, including
     * userSocialNetworkNotExist.
     */
    private void loginSocialNetwork(UserSocialNetwork userSocialNetwork) {
        // Api
        String url = ApiUtils.getApiPath(this) + getString(R.string.api_login_social_network);

        // Service
        LoginSocialNetworkService loginService = new LoginSocialNetworkService(this, this, userSocialNetwork);

        // parameters
        String[] parameters = {url};

        // execute service
        loginService.execute(parameters);
    }
}
