/*
 * The shelves a title can be placed on or moved between.
 */
package com.selsanex.api;

public enum UserContentStatus {
    FOR_LATER, IN_PROGRESS, COMPLETED
}
