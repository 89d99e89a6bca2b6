/*
 * Callback contract with a single notification, savingBubblesBecameVisible.
 */
package fi.elrinix.view.BubbleView;

public interface BubbleViewFeedbackInterface {
    void savingBubblesBecameVisible();
}
