/*
 * One copy's branch, call number and status, all kept as the reply's text.
 */
package com.selsanex.api;

public class BCLibraryItem extends BCObject {

    public String branch;

    public String callNumber;

    public String status;
}
