/*
 * Base for IntentServices that watch a Firebase Realtime Database node for one menu item.
 * onHandleIntent stores the intent, reads the MenuItem extra and sets the context, then calls
 * initController and registerObserver in that order. Subclasses build their listener inside
 * registerObserver and call saveResult and refreshView from it. A static map shared by all
 * instances keeps one live listener per subclass and key.
 */
package br.com.qx3.sunset.service.firebase;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.model.menu.MenuItem;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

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
            if ((intent != null) && (intent.getExtras() != null))
            {
                // If the cast or the read fails, the exception is ignored and menuItem keeps its
                // earlier value. On a fresh instance that value is null.
                menuItem = (MenuItem)intent.getSerializableExtra("PARAM_MENU_ITEM");
            }
        }
        catch (Exception e) {}

        // The service itself serves as the context for controllers, Firebase access and
        // broadcasts.
        this.context = this;

        // The controller must exist before the observer registers, because a listener callback may
        // save through it at once.
        this.initController();
        this.registerObserver();
    }

    /**
     * The live listener each service class last added under a key. A new start with the same key
     * replaces it, so the listeners of earlier starts do not pile up.
     */
    private static final Map<String, ValueEventListener> listeners = new HashMap<>();

    protected void replaceValueEventListener(String key, DatabaseReference ref, ValueEventListener listener)
    {
        ValueEventListener previous;
        synchronized (listeners)
        {
            // The map key joins the class name with the subclass key, for example
            // "…FirebaseServiceAbout 5 about", so different services never replace each other's
            // listener. Only the map update is done under the lock.
            previous = listeners.put(getClass().getName() + " " + key, listener);
        }
        if (previous != null)
        {
            // The old listener is removed from the reference passed in now. The subclasses build
            // their key from contentData, which is the same path they attach to.
            ref.removeEventListener(previous);
        }
        ref.addValueEventListener(listener);
    }

    protected abstract void initController();
    protected abstract void registerObserver();
    protected abstract void saveResult();
    protected abstract void refreshView();

}
