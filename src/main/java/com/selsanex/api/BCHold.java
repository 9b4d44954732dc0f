/*
 * One hold record; position is parsed to an int, and the suspend dates stay text, null when
 * absent.
 */
package com.selsanex.api;

public class BCHold extends BCObject {

    public String id;

    public String bcId;

    public String title;

    public String branch;

    public int position;

    public String suspendStart;

    public String suspendEnd;
}
