/*
 * Reads each Library element of a reply into a BCLibrary record.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibrary;

public class BCLibraryHandler extends BCHandler<BCLibrary> {

    public BCLibraryHandler() {
        super("Library", BCLibrary.class);
    }
}
