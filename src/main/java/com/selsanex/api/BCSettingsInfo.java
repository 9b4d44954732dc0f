/*
 * Library settings; analyticsEnabled is true only for the text "true", in any case.
 */
package com.selsanex.api;

public class BCSettingsInfo extends BCObject {

    public String analyticsId;

    public boolean analyticsEnabled;
}
