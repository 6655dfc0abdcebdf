/*
 * Sugar ORM record of one user's numeric rating, tied to a parent id.
 */
package br.com.qx3.sunset.model.rating;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Rating extends SugarRecord implements Serializable {

    public String parentId;
    public String userId;
    public String userName;
    public long rating;

}
