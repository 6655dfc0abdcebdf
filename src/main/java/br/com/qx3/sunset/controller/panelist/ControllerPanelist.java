/*
 * Loads the selected event's panelists sorted by name. For each panelist whose moreInfo text is
 * not empty, Gson parses that text as a JSON array of PanelistMoreInfoItem into moreInfoList.
 */
package br.com.qx3.sunset.controller.panelist;

import android.content.Context;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.Panelist;
import br.com.qx3.sunset.model.PanelistMoreInfoItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ControllerPanelist extends ControllerDefault {

    public ControllerPanelist(Context context) {
        super(context);
    }

    public List<Panelist> getPanelists() {
        List<Panelist> list = Panelist.find(Panelist.class, "content_id = ?", new String[]{getSelectedEventId()}, null, "name", null);
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();

            for (Panelist panelist : list) {
                if (!TextUtils.isEmpty(panelist.moreInfo)) {
                    try {
                        // The anonymous TypeToken subclass captures the generic List type that
                        // Gson needs to build typed items.
                        Type listType = new TypeToken<List<PanelistMoreInfoItem>>() {
                        }.getType();
                        // On a parse error the exception is swallowed and moreInfoList is left
                        // unchanged, so one bad entry does not stop the others.
                        panelist.moreInfoList = gson.fromJson(panelist.moreInfo, listType);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return list;
    }
}
