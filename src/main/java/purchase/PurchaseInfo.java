/*
 * Declares an empty purchase type that has no fields or methods.
 */
package purchase;

public class PurchaseInfo {
}
