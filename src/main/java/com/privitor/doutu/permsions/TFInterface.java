/*
 * Callback through which NewPermissions reports that storage access was granted.
 */
package com.privitor.doutu.permsions;

public interface TFInterface {
    void tfChoose(Boolean choose);
}
