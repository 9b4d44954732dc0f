/*
 * Records of one reply plus its Count, which stays 0 when the reply has none.
 */
package com.selsanex.api;

import java.util.ArrayList;

public class BCList<T> extends ArrayList<T> {

    /** The total over all pages. */
    public int count;
}
