package buycallback;

public interface BuyInfoCallback {
}
