/*
 * Per-event general settings row keyed by eventId, pairing a flag with the content data form
 * string.
 */
package br.com.qx3.sunset.model.event.config;

import com.orm.SugarRecord;

import java.io.Serializable;

public class GeneralConfig extends SugarRecord implements Serializable {

    public String eventId;

    public boolean hasContentDataForm;

    public String contentDataForm;
}
