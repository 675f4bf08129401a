/*
 * One process-wide balance; volatile lets a write on one thread be seen by reads on others.
 */
package wallet;

/**
 * 当前帐号最近一次查询到的书币余额（充值页数据取回时更新）。
 */
public class UserAssets {

    private static volatile int bookCoinBalance;

    public static int getBookCoinBalance() {
        return bookCoinBalance;
    }

    public static void setBookCoinBalance(int balance) {
        bookCoinBalance = balance;
    }
}
