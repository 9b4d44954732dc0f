/*
 * Reads each Bib element of a recently added list into a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class RecentlyAddedBibsHandler extends BCHandler<Bib> {

    public RecentlyAddedBibsHandler() {
        super("Bib", Bib.class);
    }
}
