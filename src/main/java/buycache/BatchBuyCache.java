package buycache;

// P3SKEL
public class BatchBuyCache {
}
