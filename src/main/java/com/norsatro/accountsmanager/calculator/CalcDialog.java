package com.norsatro.accountsmanager.calculator;

/**
 * The amount calculator: the served com.maltaisn.calcdialog dialog under the app's own name. It
 * hands its value to the parent fragment or activity, which implements CalcDialogCallback.
 */
public class CalcDialog extends com.maltaisn.calcdialog.CalcDialog {

    public interface CalcDialogCallback extends com.maltaisn.calcdialog.CalcDialog.CalcDialogCallback {
    }
}
