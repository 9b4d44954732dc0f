/*
 * One fine record; amount and date are kept as the reply's text, not parsed.
 */
package com.selsanex.api;

public class BCFine extends BCObject {

    public String description;

    public String amount;

    public String date;
}
