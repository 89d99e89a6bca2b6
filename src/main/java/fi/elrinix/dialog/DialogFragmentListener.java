/*
 * Callback contract that reports either a dialog cancel or a button press, carrying the request
 * code, a button id and a data string.
 */
package fi.elrinix.dialog;

public interface DialogFragmentListener {

    int BUTTON_POSITIVE = 0;
    int BUTTON_NEGATIVE = 1;

    void onDialogFragmentCanceled(int requestCode, String data);
    void onDialogFragmentButtonPressed(int requestCode, int buttonId, String data);
}
