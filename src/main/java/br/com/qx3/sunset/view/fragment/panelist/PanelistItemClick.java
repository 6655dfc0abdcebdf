/*
 * Callback for a tap on a panelist, receiving the tapped panelist.
 */
package br.com.qx3.sunset.view.fragment.panelist;

import br.com.qx3.sunset.model.Panelist;

public interface PanelistItemClick {
    void onClickPanelist(Panelist panelist);
}
