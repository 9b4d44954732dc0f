/*
 * Reads a reply whose records are Exception elements into a BCHandler list.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCException;

public class BCExceptionHandler extends BCHandler<BCException> {

    public BCExceptionHandler() {
        super("Exception", BCException.class);
    }
}
