/*
 * Resolves names for transaction codes and reports the service name.
 */
package ipc.transaction;

public interface TransactionResolver {

    public String getClassName(int transactionCode);

    public String getServiceName();
}
