/*
 * The newest app version, and whether the version that asked must update.
 */
package com.selsanex.api;

public class ClientInfo extends BCObject {

    public String latestVersion;

    public boolean updateRequired;
}
