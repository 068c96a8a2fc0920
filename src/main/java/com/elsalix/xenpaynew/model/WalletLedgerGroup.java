/*
 * Groups a list of PaymentCenterWallet entries under one transaction date. Both values are set
 * only in the constructor and read back through getters, and toString prints the date and the
 * list.
 */
package com.elsalix.xenpaynew.model;

import java.util.List;

public class WalletLedgerGroup {

    private String tranDate;
    private List<PaymentCenterWallet> paymentCenterWallets;

    public WalletLedgerGroup(String tranDate, List<PaymentCenterWallet> paymentCenterWallets) {
        this.tranDate = tranDate;
        // Keeps the caller's list reference, so later changes to that list show through
        // getPaymentCenterWallets.
        this.paymentCenterWallets = paymentCenterWallets;
    }

    @Override
    public String toString() {
        return "WalletLedgerGroup{" +
                "tranDate='" + tranDate + '\'' +
                ", paymentCenterWallets=" + paymentCenterWallets +
                '}';
    }

    public List<PaymentCenterWallet> getPaymentCenterWallets() {
        return paymentCenterWallets;
    }

    public String getTranDate() {
        return tranDate;
    }
}
