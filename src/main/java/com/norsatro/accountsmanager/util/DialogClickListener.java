/*
 * Two no-argument callbacks, onEditAccountName and onDeleteAccountName, for implementers to
 * handle.
 */
package com.norsatro.accountsmanager.util;

public interface DialogClickListener {
    public void onEditAccountName();
    public void onDeleteAccountName();
}
