/*
 * Reads each ReturnedItem element of a reading-history reply into a BCReturnedItem.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCReturnedItem;

public class ReturnedItemsHandler extends BCHandler<BCReturnedItem> {

    public ReturnedItemsHandler() {
        super("ReturnedItem", BCReturnedItem.class);
    }
}
