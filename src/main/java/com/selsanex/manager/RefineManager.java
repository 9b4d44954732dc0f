/*
 * Holds RefineFilter, a pair of field id and value, such as a Bib.FORMAT filter of BK, that
 * narrows a list.
 */
package com.selsanex.manager;

public class RefineManager {

    public static class RefineFilter {

        public String fieldId;

        public String filterValue;

        public RefineFilter(String fieldId, String filterValue) {
            this.fieldId = fieldId;
            this.filterValue = filterValue;
        }
    }
}
