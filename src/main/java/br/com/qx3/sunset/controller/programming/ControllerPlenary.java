/*
 * Stores an event's plenaries locally and builds them from a Firebase snapshot filtered by the
 * current user's tickets. parsePlenaries takes the profile's comma-separated tickets from
 * ControllerProfile, reads each child's ticket list into the same format, and keeps a plenary only
 * when hasPlenaryPermission finds a shared ticket. savePlenaries then upserts that list by
 * plenaryId and prunes the event's other rows. Reads go by the selected event or by a
 * comma-separated id list, always sorted by name.
 */
package br.com.qx3.sunset.controller.programming;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ControllerPlenary extends ControllerDefault {

    public ControllerPlenary(Context context) {
        super(context);
    }

    /**
     * Saves each plenary by plenaryId, reusing the stored row id, then deletes every stored
     * plenary of the same event whose id is not in the list.
     */
    public void savePlenaries(String eventId, List<Plenary> plenaries) {
        if (plenaries != null) {
            List<String> plenaryIds = new ArrayList<>();

            for (Plenary plenary : plenaries) {
                // The lookup is by plenaryId alone, so a stored row with the same id under another
                // event is also reused and overwritten.
                Plenary oldPlenary = getPlenary(plenary.plenaryId);
                if (oldPlenary != null) {
                    plenary.setId(oldPlenary.getId());
                }

                plenaryIds.add(plenary.plenaryId);

                plenary.save();
            }

            // Remove plenaries that are no longer in the received list
            Class tableName = Plenary.class;
            String[] ids = plenaryIds.toArray(new String[plenaryIds.size()]);
            // One placeholder per id, for example three ids give "... plenary_id NOT IN (?,?,?)", so
            // the values are bound instead of concatenated.
            String whereClause = "event_id = ? AND plenary_id NOT IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
            // Arguments must follow the clause order: eventId for event_id first, then one id per
            // NOT IN placeholder.
            List<String> args = new ArrayList<>();
            args.add(eventId);
            args.addAll(Arrays.asList(ids));
            Plenary.deleteAll(tableName, whereClause, args.toArray(new String[args.size()]));
        }
    }

    private Plenary getPlenary(String plenaryId) {
        Plenary plenary = null;

        String sql = "plenary_id = ?";
        List<Plenary> plenaries = Plenary.find(Plenary.class, sql, plenaryId);

        if (plenaries != null && plenaries.size() > 0) {
            plenary = plenaries.get(0);
        }

        return plenary;
    }

    public List<Plenary> getPlenaries() {
        List<Plenary> plenaries;

        // With no selected event, every stored plenary is returned, still sorted by name.
        String eventId = getSelectedEventId();

        if (!TextUtils.isEmpty(eventId)) {
            String sql = "event_id = ? ";
            String[] qr = new String[]{eventId};
            String orderBy = "name COLLATE UNICODE";

            plenaries = Plenary.find(Plenary.class, sql, qr, null, orderBy, null);

        } else {
            plenaries = Plenary.find(Plenary.class, null, null, null, "name COLLATE UNICODE", null);
        }

        return plenaries;
    }

    public List<Plenary> getPlenaries(String plenariesId) {
        String orderBy = "name COLLATE UNICODE";
        // Null or empty input returns this empty list rather than null.
        List<Plenary> plenaries = new ArrayList<>();

        if (!TextUtils.isEmpty(plenariesId)) {
            // Ids are split on commas without trimming, so "a, b" queries "a" and " b".
            String[] ps = plenariesId.split(",");
            if (ps.length > 0) {

                int count = 0;

                String[] qr = new String[ps.length];
                String sql = "";
                String fieldSql = " plenary_id = ? ";
                String sqlOr = " or";

                // Builds one OR'd placeholder per id, for example "a,b" gives " plenary_id = ?  or
                // plenary_id = ? " with qr {"a","b"}.
                for (String name : ps) {
                    if (count > 0) {
                        sql += sqlOr + fieldSql;
                    } else {
                        sql += fieldSql;
                    }

                    qr[count] = name;

                    count++;
                }

                plenaries = Plenary.find(Plenary.class, sql, qr, null, orderBy, null);
            }
        }

        return plenaries;
    }

    /**
     * Trims each name and joins with commas, for example [" A","B "] gives "A,B"; null or empty
     * input gives "".
     */
    protected String parsePlenaryName(List<String> plenariesName) {
        String p = "";

        if (plenariesName != null && plenariesName.size() > 0) {
            String tagToReplace = ",";

            for (String name : plenariesName) {
                p += name.trim() + tagToReplace;
            }
            p = p.substring(0, p.length() - tagToReplace.length());
        }

        return p;
    }

    public List<Plenary> parsePlenaries(String eventId, @Nullable DataSnapshot childSnapshot){
        if(childSnapshot!=null && childSnapshot.exists()){
            final List<Plenary> plenaries = new ArrayList<>();

            //Dados do usuario atual
            final ControllerProfile controllerProfile = new ControllerProfile(context);
            final Profile profile = controllerProfile.getMyProfile();
            // Uppercased so matching against plenary tickets ignores case; null when the user has
            // no profile or no tickets.
            final String[] myTickets = (profile!=null && !TextUtils.isEmpty(profile.tickets)) ?
                    profile.tickets.toUpperCase().split(",") : null;

            //Montando o objeto Plenary
            Plenary plenary;
            for (final DataSnapshot s : childSnapshot.getChildren()) {
                String id = s.getKey();
                String name = FirebaseUtils.getDataSnapshotText(context, s, "name");
                String color = FirebaseUtils.getDataSnapshotText(context, s, "color");

                // Null when the plenary has no tickets child, which makes it open to every user.
                String tickets = getTickets(s);

                /*
                    Restringindo as palestras baseados no type.
                    Type: Lista de permissões ",";
                */

                if(hasPlenaryPermission(tickets, myTickets)) {
                    // Reached only when the plenary lists no tickets or shares at least one with
                    // the user.
                    plenary = new Plenary(eventId, id, name, tickets, color);
                    plenaries.add(plenary);
                }
            }
            return plenaries;
        }

        // A null or missing snapshot gives null rather than an empty list, so callers must check
        // for it.
        return null;
    }

    private boolean hasPlenaryPermission(String plenaryTickets, String[] myTickets){
        // Open by default: an empty ticket string lets everyone in. Otherwise both sides are
        // uppercased and compared exactly, for example plenary "vip,staff" against user tickets
        // {"STAFF"} matches on STAFF; a user with no tickets is refused.
        boolean hasPermission = true;

        //Se for especificado os tickets na palestra
        if(!TextUtils.isEmpty(plenaryTickets)){
            //Se o usuário não possuir nenhum ticket, ele não terá acesso a palestra
            if(myTickets == null || myTickets.length == 0){
                hasPermission = false;
            }else{
                //Gerando os IDs permitidos da palestra
                String[] pIds = plenaryTickets.toUpperCase().split(",");

                //Convertendo os IDs que o usuário possui para ArrayList
                List<String> idsList = new ArrayList<>(Arrays.asList(myTickets));

                hasPermission = false;
                //Percorrendo as permissoes na palestra
                for (String id : pIds) {
                    //Validando se o ID permitido faz parte da permissao do usuario
                    if(idsList.contains(id)){
                        hasPermission = true;
                        break;
                    }
                }
            }
        }
        return hasPermission;
    }

    /**
     * Joins the tickets child with commas, for example ["vip","staff"] gives "vip,staff"; returns
     * null when the child is absent or reading it throws.
     */
    @Nullable
    private String getTickets(DataSnapshot plenarySnapshot){
        //Verificando se possuí tickets para validar o acesso do usuario na palestra
        if (plenarySnapshot.child("tickets").exists()) {
            try {
                // The whole plenary value is read as a map so the tickets entry can be cast to a
                // list of strings.
                Map<String, Object> obj = (Map<String, Object>) plenarySnapshot.getValue();
                List<String> plenaries = (List<String>) obj.get("tickets");

                String separator = ",";
                String type = "";

                if (plenaries != null && plenaries.size() > 0) {
                    for (String p : plenaries) {
                        type += p + separator;
                    }
                }

                return type.substring(0, type.length() - separator.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
