package fi.elrinix.statement;

/**
 * Receives row interactions from the statement list: clicks, long clicks, tag and split-bill taps
 * get the entity, and swipes get the adapter position.
 */
public interface StatementAdapterListener {
    void onItemClicked(TransactionEntity transaction);
    boolean onItemLongClicked(TransactionEntity transaction);
    void onItemSwiped(int position);
    void onTagClicked(TransactionEntity transaction);
    void onSplitBillClicked(TransactionEntity transaction);
}
