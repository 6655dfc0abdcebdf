/*
 * Callback through which the category adapter reports a tapped category to its host.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.categories;

import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;

public interface ExhibitorCategoryItemClick {
    void onClickCategory(ExhibitorCategory category);
}
