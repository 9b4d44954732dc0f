/*
 * One piece of community content: its type and text, with the poster's name.
 */
package com.selsanex.api;

public class BCUserContent extends BCObject {

    public String id;

    public String type;

    public String text;

    public String userName;
}
