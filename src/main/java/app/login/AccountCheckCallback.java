package app.login;

/**
 * Result of an account check (login with a token, or checking the signed-in account).
 */
public interface AccountCheckCallback {

    void onResult(boolean isSuccess);
}
