/*
 * Reads the Login element; getLogin is null when the reply holds none.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCLogin;

public class LoginHandler extends BCHandler<BCLogin> {

    public LoginHandler() {
        super("Login", BCLogin.class);
    }

    public BCLogin getLogin() {
        return getBCObject();
    }
}
