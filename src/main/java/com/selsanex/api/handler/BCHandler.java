/*
 * Subclasses choose only the record tag and class. One handler serves one SAX parse and is then
 * read through its getters, because the list, text and exception are never reset. An Exception
 * element is tracked apart from the records, so a reply can yield records, an error, or both.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCException;
import com.selsanex.api.BCList;
import com.selsanex.api.BCObject;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a reply's records, the elements named by the record tag, into a list of T, each child
 * element set on the record by its tag. Count sets the list's total; an Exception element is read
 * into a BCException.
 */
public class BCHandler<T extends BCObject> extends DefaultHandler {

    private final String recordTag;

    private final Class<T> recordClass;

    private final BCList<T> bcList = new BCList<>();

    private final StringBuilder text = new StringBuilder();

    /**
     * Set by the last Exception element seen; null when the reply has none.
     */
    private BCException exception;

    /**
     * The record or exception whose child tags are being set; it is null between records, so stray
     * tags are dropped.
     */
    private BCObject current;

    public BCHandler(String recordTag, Class<T> recordClass) {
        this.recordTag = recordTag;
        this.recordClass = recordClass;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Clears the text so that a parent's text before a child does not leak into the child's
        // value.
        text.setLength(0);
        if (qName.equals("Exception")) {
            exception = new BCException();
            current = exception;
        } else if (qName.equals(recordTag)) {
            try {
                current = recordClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // With BCExceptionHandler the record tag is Exception, so startElement makes the
        // BCException and this branch adds that same object to the list.
        if (qName.equals(recordTag)) {
            bcList.add(recordClass.cast(current));
            current = null;
        } else if (qName.equals("Exception")) {
            current = null;
        } else if (qName.equals("Count")) {
            // This is checked before current, so a field named count is never set from a Count
            // tag; non-numeric text throws NumberFormatException.
            bcList.count = Integer.parseInt(text.toString().trim());
        } else if (current != null) {
            current.set(qName, text.toString().trim());
        }
        text.setLength(0);
    }

    public BCList<T> getBCList() {
        return bcList;
    }

    public T getBCObject() {
        return bcList.isEmpty() ? null : bcList.get(0);
    }

    public BCException getException() {
        return exception;
    }
}
