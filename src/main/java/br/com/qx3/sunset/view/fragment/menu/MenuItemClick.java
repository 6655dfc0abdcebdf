package br.com.qx3.sunset.view.fragment.menu;

import br.com.qx3.sunset.model.menu.MenuItem;

/**
 * Interface de chamada de clicks do item de menu
 */
public interface MenuItemClick {
    /**
     * Called with the menu item the user tapped.
     */
    void onSelected(MenuItem menuSelected);
}
