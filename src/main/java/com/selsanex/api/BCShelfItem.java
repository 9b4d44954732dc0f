/*
 * One shelf entry; isPrivate is false unless its tag's text reads "true", in any case.
 */
package com.selsanex.api;

public class BCShelfItem extends BCObject {

    public String bcId;

    public String title;

    public String status;

    public boolean isPrivate;
}
