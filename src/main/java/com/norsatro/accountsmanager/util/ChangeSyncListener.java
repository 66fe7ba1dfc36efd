/*
 * Callback contract with one no-argument notification method, onChangeMade.
 */
package com.norsatro.accountsmanager.util;

public interface ChangeSyncListener {
    void onChangeMade();
}
