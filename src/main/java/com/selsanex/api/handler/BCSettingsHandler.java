/*
 * Reads Settings elements; getResult gives the first one, or null when the reply has none.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCSettingsInfo;

public class BCSettingsHandler extends BCHandler<BCSettingsInfo> {

    public BCSettingsHandler() {
        super("Settings", BCSettingsInfo.class);
    }

    public BCSettingsInfo getResult() {
        return getBCObject();
    }
}
