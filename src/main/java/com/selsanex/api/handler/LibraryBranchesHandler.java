package com.selsanex.api.handler;

/** The branches of the catalog's library reply, read like those of the branches URL. */
public class LibraryBranchesHandler extends BranchesHandler {
}
