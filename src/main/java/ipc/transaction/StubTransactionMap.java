/*
 * Maps Binder transaction codes to method names by reflecting over the service's nested Stub
 * class. The constructor fills the map once, and getClassName then only looks codes up in it.
 */
package ipc.transaction;

import java.lang.reflect.Field;
import java.util.HashMap;

public class StubTransactionMap implements TransactionResolver {
    public String serviceName;
    /**
     * Code to method name, with the TRANSACTION_ prefix removed.
     */
    public HashMap<Integer, String> transactionNames = new HashMap<Integer, String>();

    public StubTransactionMap(String serviceName) {
        this.serviceName = serviceName;
        this.loadTransactions();

    }

    // Reads the TRANSACTION_* code constants of the service's generated Stub class.
    public final void loadTransactions() {
        try {
            // The nested class is named with "$", as in "pkg.IFoo$Stub".
            Class stub = Class.forName(serviceName + "$Stub");

            Field[] fields = stub.getDeclaredFields();
            for(Field field : fields) {
                if(field.getName().startsWith("TRANSACTION_")){
                    field.setAccessible(true);
                    // The field is static, so the object argument is ignored.
                    int code = field.getInt(stub);
                    String name = field.getName().replaceFirst("TRANSACTION_", "");
                    this.transactionNames.put(code, name);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getClassName(int transactionCode) {
        // An unknown code returns null.
        if(this.transactionNames.containsKey(transactionCode)){
            return this.transactionNames.get(transactionCode);
        }else
            return null;
    }

    @Override
    public String getServiceName() {
        return this.serviceName;
    }
}
