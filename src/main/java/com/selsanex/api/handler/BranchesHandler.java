/*
 * Reads each Branch element into a BCBranchInfo; getBranches returns the handler's own list, not a
 * copy.
 */
package com.selsanex.api.handler;

import com.selsanex.api.BCBranchInfo;

import java.util.List;

public class BranchesHandler extends BCHandler<BCBranchInfo> {

    public BranchesHandler() {
        super("Branch", BCBranchInfo.class);
    }

    public List<BCBranchInfo> getBranches() {
        return getBCList();
    }
}
