/*
 * Sugar ORM row holding a single favoriteId string.
 */
package br.com.qx3.sunset.model.favorite;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Favorite extends SugarRecord implements Serializable {

    public String favoriteId;
}
