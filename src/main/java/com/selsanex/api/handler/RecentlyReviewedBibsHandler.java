/*
 * Reads each Bib element of a recently reviewed list into a Bib.
 */
package com.selsanex.api.handler;

import com.selsanex.api.Bib;

public class RecentlyReviewedBibsHandler extends BCHandler<Bib> {

    public RecentlyReviewedBibsHandler() {
        super("Bib", Bib.class);
    }
}
