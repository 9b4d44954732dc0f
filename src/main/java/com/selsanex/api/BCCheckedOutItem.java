/*
 * One loan record; BCObject.set parses the RenewCount tag to an int, and the other fields stay
 * text.
 */
package com.selsanex.api;

public class BCCheckedOutItem extends BCObject {

    public String id;

    public String bcId;

    public String title;

    public String dueDate;

    public int renewCount;
}
