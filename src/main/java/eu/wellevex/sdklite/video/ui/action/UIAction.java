/*
 * A Runnable that calls uiRun only while consumed is false and then sets it, so a second run, or a
 * run after cancel, does nothing.
 */
package eu.wellevex.sdklite.video.ui.action;

public abstract class UIAction implements Runnable {

    public volatile boolean consumed = false;

    public void cancel() {
        consumed = true;
    }

    public abstract void uiRun();

    @Override
    public void run() {
        if (!consumed) {
            uiRun();
            consumed = true;
        }
    }
}
