/*
 * One returned item; returnedDate stays the reply's text.
 */
package com.selsanex.api;

public class BCReturnedItem extends BCObject {

    public String bcId;

    public String title;

    public String returnedDate;
}
