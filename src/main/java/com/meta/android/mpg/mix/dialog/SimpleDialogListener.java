/*
 * Hears SimpleDialog's buttons; override the ones needed.
 */
package com.meta.android.mpg.mix.dialog;

public class SimpleDialogListener {

    public void onConfirm() {
    }

    public void onCancel() {
    }
}
