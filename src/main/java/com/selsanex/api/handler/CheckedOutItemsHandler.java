/*
 * Reads each CheckedOutItem element of a loans reply into a BCCheckedOutItem.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCCheckedOutItem;

public class CheckedOutItemsHandler extends BCHandler<BCCheckedOutItem> {

    public CheckedOutItemsHandler() {
        super("CheckedOutItem", BCCheckedOutItem.class);
    }
}
