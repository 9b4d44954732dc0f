/*
 * Lets each record fill its own fields by reflection, so a reply parser needs only tag names and
 * text.
 */
package com.selsanex.api;

import java.lang.reflect.Field;

/** Base of the reply's records: each public field is named like its tag, first letter lower. */
public abstract class BCObject {

    /** Sets the field named like tag; int and boolean fields are parsed, other tags passed over. */
    public void set(String tag, String value) {
        Field field;
        try {
            // getField finds public fields only, inherited ones included; a tag DueDate sets the
            // field dueDate, and an unknown tag is dropped.
            field = getClass().getField(Character.toLowerCase(tag.charAt(0)) + tag.substring(1));
        } catch (NoSuchFieldException e) {
            return;
        }
        try {
            // Int text that is not a number throws NumberFormatException; boolean text other than
            // true, in any case, gives false.
            if (field.getType() == int.class) {
                field.setInt(this, Integer.parseInt(value));
            } else if (field.getType() == boolean.class) {
                field.setBoolean(this, Boolean.parseBoolean(value));
            } else {
                field.set(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
