/*
 * Keeps the trimmed text of the element named by setValueTag, which must be set before parsing;
 * every other element is ignored.
 */
package com.selsanex.api.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the text of one tag of the reply. */
public class ValueHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();

    private String valueTag;

    private String value;

    public void setValueTag(String valueTag) {
        this.valueTag = valueTag;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // If the tag occurs more than once, the last one wins; with no tag set, nothing matches
        // and value stays null.
        if (qName.equals(valueTag)) {
            value = text.toString().trim();
        }
    }

    /** The tag's text, or null when the reply has no such tag. */
    public String getValue() {
        return value;
    }
}
