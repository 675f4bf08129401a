package buycache;

public class BatchBuyCache {
}
