/*
 * Loan states that a checked-out count can be asked for.
 */
package com.selsanex.api;

public enum ItemStatus {
    OUT, OVERDUE, DUE_SOON
}
