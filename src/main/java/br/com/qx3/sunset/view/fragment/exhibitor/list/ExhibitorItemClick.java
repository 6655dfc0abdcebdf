/*
 * Adapter callbacks for opening an exhibitor and for toggling the favourite at a given row
 * position.
 */
package br.com.qx3.sunset.view.fragment.exhibitor.list;

import br.com.qx3.sunset.model.exhibitor.Exhibitor;

public interface ExhibitorItemClick {
    void onClickExhibitor(Exhibitor exhibitor);
    void onClickFavorite(Exhibitor exhibitor, int position);
}
