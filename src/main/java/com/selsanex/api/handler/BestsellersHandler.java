/*
 * Reads each Bib element of a bestseller reply into a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class BestsellersHandler extends BCHandler<Bib> {

    public BestsellersHandler() {
        super("Bib", Bib.class);
    }
}
