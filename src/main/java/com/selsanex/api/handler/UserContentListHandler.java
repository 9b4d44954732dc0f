/*
 * Reads each UserContent element of a reply into a BCUserContent record.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCUserContent;

public class UserContentListHandler extends BCHandler<BCUserContent> {

    public UserContentListHandler() {
        super("UserContent", BCUserContent.class);
    }
}
