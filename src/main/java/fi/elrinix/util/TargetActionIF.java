/*
 * Callback for positive, negative and title-click actions, each keyed by an int id.
 */
package fi.elrinix.util;

public interface TargetActionIF {
    void actionPositive(int id);

    void actionNegative(int id);

    void actionOnTitleClick(int id);
}
