package com.vivo.wallet.pay.plugin.util;

/**
 * A pay request the wallet cannot take (a required field missing, no request, the pay service not
 * bound).
 */
public class ErrorVivoWalletAppException extends Exception {

    public ErrorVivoWalletAppException(String message) {
        super(message);
    }
}
