package purchase;

// P3SKEL
public class PurchaseInfo {
}
