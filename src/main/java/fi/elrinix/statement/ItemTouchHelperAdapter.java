package fi.elrinix.statement;

/**
 * Receives the adapter position of a slid row; StatementAdapter implements it.
 */
public interface ItemTouchHelperAdapter {
    void onItemSlide(int position);
}
