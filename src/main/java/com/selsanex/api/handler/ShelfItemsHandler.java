/*
 * Reads each ShelfItem element of a shelf reply into a BCShelfItem.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCShelfItem;

public class ShelfItemsHandler extends BCHandler<BCShelfItem> {

    public ShelfItemsHandler() {
        super("ShelfItem", BCShelfItem.class);
    }
}
