/*
 * Exhibitor category row stored by Sugar ORM, with its exhibitors list marked @Ignore so it is
 * held only in memory and never saved.
 */
package br.com.qx3.sunset.model.exhibitor;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

public class ExhibitorCategory extends SugarRecord implements Serializable {

    public String categoryId;

    public String contentId;

    public String name;

    @Ignore
    public List<Exhibitor> exhibitors;

    public String thumbUrl;
}
