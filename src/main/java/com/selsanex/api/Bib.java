/*
 * One title from a catalog list: its id, title, author and format code.
 */
package com.selsanex.api;

public class Bib extends BCObject {

    public String id;

    public String title;

    public String author;

    public String format;
}
