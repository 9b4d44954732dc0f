/*
 * Reads each copy's Item element; getItems returns the handler's list, which is empty when no Item
 * appears.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLibraryItem;

import java.util.List;

public class ItemsHandler extends BCHandler<BCLibraryItem> {

    public ItemsHandler() {
        super("Item", BCLibraryItem.class);
    }

    public List<BCLibraryItem> getItems() {
        return getBCList();
    }
}
