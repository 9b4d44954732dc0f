/*
 * The library's id and name, as read from a Library element.
 */
package com.selsanex.api;

public class BCLibrary extends BCObject {

    public String id;

    public String name;
}
