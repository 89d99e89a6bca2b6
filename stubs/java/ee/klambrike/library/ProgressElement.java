/*
 * Stand-in for ee.klambrike.library.ProgressElement (ColoredProgress library, not served by Maven Central):
 * one coloured segment of a ColoredProgress bar. Only the members that the app calls.
 */
package ee.klambrike.library;

public class ProgressElement {

    final int color;
    final int progress;

    /** color is a resolved colour int; progress is in the bar's max units. */
    public ProgressElement(int color, int progress) {
        this.color = color;
        this.progress = progress;
    }
}
