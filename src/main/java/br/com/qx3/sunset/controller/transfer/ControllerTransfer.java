/*
 * Replaces and lists transfers by content id, using either a menu's content id or the selected
 * event id.
 */
package br.com.qx3.sunset.controller.transfer;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.transfer.Transfer;

import java.util.List;

public class ControllerTransfer extends ControllerDefault
{
    public ControllerTransfer(Context context)
    {
        super(context);
    }

    public void saveTransfers(MenuItem menu, List<Transfer> list)
    {
        if(list != null)
        {
            try
            {
                // The delete and the batch save share one try block, and a failure is only
                // printed, so if saveInTx throws, the old rows are already deleted.
                Transfer.deleteAll(Transfer.class, "content_id = ?", menu.contentId);

                Transfer.saveInTx(list);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public List<Transfer> getTransfers(MenuItem menu, boolean legacy)
    {
        // In legacy mode, or with a null menu, the query uses the selected event id instead of the
        // menu's content id; the newest departure comes first.
        return Transfer.find(Transfer.class, "content_id = ?",
                new String[] { menu != null && !legacy ? menu.contentId : getSelectedEventId() },
                null, "departure_date DESC", null);
    }
}
