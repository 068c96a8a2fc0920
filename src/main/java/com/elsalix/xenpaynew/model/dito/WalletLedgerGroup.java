/*
 * Pairs a transaction-date string with a list of wallet entries. The constructor keeps the list
 * reference it is given, so later changes to that list show through getWalletList. Because Wallet
 * has no toString of its own, toString prints the entries only as object identities.
 */
package com.elsalix.xenpaynew.model.dito;

import java.util.List;

public class WalletLedgerGroup {

    private String tranDate;
    private List<Wallet> walletList;

    public WalletLedgerGroup(String tranDate, List<Wallet> walletList) {
        this.tranDate = tranDate;
        this.walletList = walletList;
    }

    @Override
    public String toString() {
        return "WalletLedgerGroup{" +
                "tranDate='" + tranDate + '\'' +
                ", walletList=" + walletList +
                '}';
    }

    public String getTranDate() {
        return tranDate;
    }

    public List<Wallet> getWalletList() {
        return walletList;
    }
}
