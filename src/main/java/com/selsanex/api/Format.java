/*
 * Catalog formats, each with the code the server uses; for example, AUDIOBOOK gives "AB".
 */
package com.selsanex.api;

public enum Format {
    BOOK("BK"), EBOOK("EBOOK"), AUDIOBOOK("AB");

    private final String code;

    Format(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
