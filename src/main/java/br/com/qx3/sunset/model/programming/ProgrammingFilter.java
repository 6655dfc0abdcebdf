/*
 * Builds a SQL where clause for sessions together with its bound values. fields holds the clause
 * with ? placeholders and qr holds the values in the same order, so the two must be used as a
 * pair.
 */
package br.com.qx3.sunset.model.programming;

import android.text.TextUtils;

import br.com.qx3.sunset.model.plenary.Plenary;

import java.util.ArrayList;
import java.util.List;

public class ProgrammingFilter {

    public String fields;
    public String[] qr;

    public ProgrammingFilter(String parentName, String parentId, List<Plenary> plenaries, String daySelected, boolean onlyWithQuestions) {
        List<String> qrList = new ArrayList<>();

        // parentName becomes a column name inside the clause text, and parentId is always the
        // first bound value.
        fields = parentName + " = ? ";
        qrList.add(parentId);

        if(plenaries !=null && plenaries.size() > 0) {
            for (int i = 0; i < plenaries.size(); i++) {
                Plenary plenary = plenaries.get(i);
                // Plenary tests are OR-ed inside one pair of parentheses and AND-ed with the
                // parent test. Plenaries A and B add "and ( plenary LIKE ? or plenary LIKE ? )"
                // with the values %A% and %B%.
                if (i == 0) fields += " and (";
                else fields += " or ";
                fields += " plenary LIKE ? ";
                qrList.add("%" + plenary.plenaryId + "%");
            }
            fields += ") ";
        }

        // A null or empty day adds no condition.
        if(!TextUtils.isEmpty(daySelected)) {
            qrList.add(daySelected);
            fields += " and day = ? ";
        }

        if(onlyWithQuestions) {
            // The boolean column is compared with the string "1", which stands for true.
            qrList.add(String.valueOf(1));
            fields += " and has_question = ? ";
        }

        qr = new String[qrList.size()];
        qr = qrList.toArray(qr);
    }
}
