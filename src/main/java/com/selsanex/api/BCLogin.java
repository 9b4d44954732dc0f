/*
 * A successful sign-in's session id and display name.
 */
package com.selsanex.api;

public class BCLogin extends BCObject {

    public String sessionId;

    public String name;
}
