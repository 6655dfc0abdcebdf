/*
 * Adds a type string to Programming; the nested enum names two kinds, PROGRAMMING and
 * MEETING_CENTER.
 */
package br.com.qx3.sunset.model.my_schedule;

import br.com.qx3.sunset.model.programming.Programming;

import java.io.Serializable;

public class MyScheduleProgramming extends Programming implements Serializable {

    public enum TYPE {PROGRAMMING, MEETING_CENTER}

    public String type;

}
