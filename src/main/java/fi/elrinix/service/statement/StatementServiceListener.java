/*
 * Declares the callbacks a statement service uses to report transaction-list and PDF statement
 * results. None of them has a default body, so every implementer must provide all four declared
 * here.
 */
package fi.elrinix.service.statement;

import fi.elrinix.data.Account;
import fi.elrinix.service.BaseServiceListener;
import fi.elrinix.statement.TransactionEntity;

import java.util.ArrayList;
import java.util.HashMap;

public interface StatementServiceListener extends BaseServiceListener {

    void onRequestAccountStatementSuccess(ArrayList<TransactionEntity> transactions, boolean append);

    void onRequestAccountStatementFailed(HashMap<String,  String> errors);

    void requestAccountStatementInPdfSuccess(Account account, byte[] bytes);

    void requestAccountStatementInPdfFailed(Account account);

}
