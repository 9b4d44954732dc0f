/*
 * Reads each Hold element of a reply into a BCHold.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCHold;

public class HoldsHandler extends BCHandler<BCHold> {

    public HoldsHandler() {
        super("Hold", BCHold.class);
    }
}
