/*
 * Shows the app's about screen. On creation it records the screen view in analytics and sets up a
 * toolbar whose up arrow closes the screen. It then fills one line with the app name and installed
 * version and another with a client line built from the app name. The two public click methods
 * hand off to an email app or a browser, using addresses taken from string resources.
 */
package br.com.qx3.sunset.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.AnalyticsUtils;
import br.com.qx3.sunset.utils.AnimationUtils;

public class ViewAboutApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_about);

        AnalyticsUtils.registerStartScreen(this, getString(R.string.screen_about_app));

        //Customização da ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_view_about));
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into finish().
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);

        AnimationUtils.animTransition(this);

        String appName = getString(R.string.app_name);
        // Starts as the bare app name, and the version text is appended to it, e.g. name "App",
        // label "Version" and versionName "2.0" give "App - Version 2.0".
        String aboutVersion = appName;

        //Adiciona número da versão à linha de descrição
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            aboutVersion = aboutVersion + " - " + getString(R.string.text_about_version) + " " + versionName;

            // The text view is set only inside the try, so if the package lookup fails it keeps
            // the text the layout gives it.
            TextView txtAboutVersion = (TextView) findViewById(R.id.txt_about_version);
            txtAboutVersion.setText(aboutVersion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Adiciona nome do cliente à linha de descrição
        String textAboutClient = getString(R.string.text_about_client_name, appName);
        TextView txtAboutVersionApp = (TextView) findViewById(R.id.txt_about_client);
        txtAboutVersionApp.setText(textAboutClient);
    }

    /**
     * The single View parameter matches the signature Android uses for click handlers declared in
     * a layout.
     */
    public void openEmail(View view) {
        String to = getString(R.string.lbl_about_email_link);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK makes the mail app start in its own task rather than on top of
        // this one.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        // The chooser, here with an empty title, lets the user pick a mail app each time instead
        // of using a stored default.
        startActivity(Intent.createChooser(emailIntent, ""));
    }

    public void openSite(View view) {
        String site = getString(R.string.lbl_about_site_link);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
        startActivity(browserIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() returns to whatever activity is below in the back stack rather than to
                // a declared parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
