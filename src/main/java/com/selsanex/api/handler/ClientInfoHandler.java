/*
 * Reads the ClientInfo element; getClientInfo gives the first one, or null if the reply lacks one.
 */
package com.selsanex.api.handler;

import com.selsanex.api.ClientInfo;

public class ClientInfoHandler extends BCHandler<ClientInfo> {

    public ClientInfoHandler() {
        super("ClientInfo", ClientInfo.class);
    }

    public ClientInfo getClientInfo() {
        return getBCObject();
    }
}
