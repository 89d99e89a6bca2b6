/*
 * Callbacks through which list adapters report load-more requests, item clicks and long clicks,
 * swipes, header creation and custom view clicks.
 */
package fi.elrinix.adapter;

import android.view.View;

import fi.elrinix.data.impl.Item;

public interface BaseListAdapterListener {

    void onLoadMoreItems();

    void onItemClicked(Item item);

    boolean onItemLongClicked(Item item);

    void onItemSwiped(int position);

    void onHeaderCreated(View headerView);

    void onCustomViewInListItemClicked(View view, Item item);
}
