/*
 * A reply's Exception record; only the exact type SESSION_INVALID counts as a session error.
 */
package com.selsanex.api;

public class BCException extends BCObject {

    public String type;

    public String message;

    public boolean isTypeSessionInvalid() {
        return "SESSION_INVALID".equals(type);
    }
}
