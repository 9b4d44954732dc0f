/*
 * Reads the RecentlyReturned tag; any text other than "true", ignoring case, gives Boolean.FALSE,
 * not null.
 */
package com.selsanex.api.handler;

public class BCRecentlyReturnedHandler extends ValueHandler {

    public BCRecentlyReturnedHandler() {
        setValueTag("RecentlyReturned");
    }

    /** Whether the account shows recently returned items; null when the reply doesn't say. */
    public Boolean getRecentlyReturned() {
        return getValue() == null ? null : Boolean.valueOf(getValue());
    }
}
