package br.com.qx3.sunset.view.fragment.like;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.event.ControllerEvent;

/**
 * Lista os likes de uma determinada interação
 */
public class ViewOpenLikes extends AppCompatActivity {

    /**
     * Construtor
     */
    public ViewOpenLikes() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain R.id.toolbar, because configActionBar uses it right away.
        setContentView(R.layout.activity_view_open_likes);

        configActionBar();
    }

    /**
     * Retorna a ToolBar da tela
     *
     * @return ToolBar
     */
    private Toolbar getToolBar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Gerencia a configuração da action bar
     */
    private void configActionBar() {

        Toolbar toolbar = getToolBar();
        toolbar.setTitle(R.string.title_activity_likes);
        // setSupportActionBar must come before getSupportActionBar. Otherwise the toolbar would
        // not be the action bar being configured.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // These calls show the up arrow. Its clicks arrive as android.R.id.home in
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_ab_up_compat);


        // The toolbar colour follows the current event's primary colour, not a fixed theme colour.
        ControllerEvent controllerEvent = new ControllerEvent(this);
        int primaryColor = controllerEvent.getEventPrimaryColor();
        toolbar.setBackgroundColor(primaryColor);

    }

    /**
     * Método para o botão de voltar da tela.
     *
     * @param item item selecionado
     * @return true se o item foi tratado
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {

            // Up only finishes this activity, so the user returns to the previous screen.
            case android.R.id.home: {
                finish();
                result = true;
                break;
            }

            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }
}
