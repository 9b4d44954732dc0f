/*
 * Reads each Fine element of a reply into a BCFine.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCFine;

public class FinesHandler extends BCHandler<BCFine> {

    public FinesHandler() {
        super("Fine", BCFine.class);
    }
}
