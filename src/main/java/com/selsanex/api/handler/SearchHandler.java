/*
 * Reads each Bib element of a search reply into a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class SearchHandler extends BCHandler<Bib> {

    public SearchHandler() {
        super("Bib", Bib.class);
    }
}
