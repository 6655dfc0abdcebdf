/*
 * Sugar ORM record of a visited stand name under a parent id.
 */
package br.com.qx3.sunset.model.visited;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Visited extends SugarRecord implements Serializable {

    public String standName;

    public String parentId;
}
