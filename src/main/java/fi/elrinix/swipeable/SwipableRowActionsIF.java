package fi.elrinix.swipeable;

/**
 * Called with the tag of the tapped button and that row's data object.
 */
public interface SwipableRowActionsIF<T> {

    /**
     * @param tag tag from button
     * @param data row data object
     */
    void onButtonClick(String tag, T data);
}
