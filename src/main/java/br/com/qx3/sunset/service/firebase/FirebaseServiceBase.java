package br.com.qx3.sunset.service.firebase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.model.menu.MenuItem;

/**
 * onHandleIntent reads the menu item, then calls initController and registerObserver in that
 * order.
 */
public abstract class FirebaseServiceBase extends IntentService
{

    protected MenuItem menuItem;
    protected Intent intent;
    protected Context context;

    public FirebaseServiceBase(String name)
    {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        this.intent = intent;

        try
        {
            // A missing or unreadable extra leaves menuItem null, and subclasses dereference it in
            // registerObserver.
            if ((intent != null) && (intent.getExtras() != null))
            {
                menuItem = (MenuItem)intent.getSerializableExtra("PARAM_MENU_ITEM");
            }
        }
        catch (Exception e) {}

        // Must be set before initController, because subclasses build their controllers from
        // context.
        this.context = this;

        this.initController();
        this.registerObserver();
    }

    protected abstract void initController();
    protected abstract void registerObserver();
    protected abstract void saveResult();
    protected abstract void refreshView();

}
