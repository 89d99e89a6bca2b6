// Stand-in for com.loopeer.itemtouchhelperextension (ItemTouchHelperExtension, not served by Maven Central):
// only the members that the app calls.
package com.loopeer.itemtouchhelperextension;

/** A swipeable row's view holder: how far the row opens to show its action buttons. */
public interface Extension {
    float getActionWidth();
}
