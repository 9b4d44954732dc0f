/*
 * One branch record, with its code and name filled from same-named tags by BCObject.set.
 */
package com.selsanex.api;

public class BCBranchInfo extends BCObject {

    public String code;

    public String name;
}
