/*
 * Forwards order and terms-of-service clicks to a CardOrderingIF. The View argument is ignored,
 * and a null listener makes each click do nothing.
 */
package fi.elrinix.card;

import android.view.View;

public class CardOrderingViewModel {
    public CardOrderingIF mCardOrderingIF;

    public CardOrderingViewModel(CardOrderingIF listener) {
        mCardOrderingIF = listener;
    }

    public void orderCard(View view){
        if(mCardOrderingIF != null){
            mCardOrderingIF.orderCard();
        }
    }

    public void showTos(View view) {
        if(mCardOrderingIF != null){
            mCardOrderingIF.showTos();
        }
    }
}
