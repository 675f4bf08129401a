/*
 * A one-column MatrixCursor that carries an IBinder in its extras Bundle under the key "IBinder".
 * It has one shared, lazily created instance.
 */
package app.cursor;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

public class BinderCursor extends MatrixCursor {
    public static final String[] columns = {"col"};
    public Bundle extras;
    public static volatile BinderCursor instance = null;

    public BinderCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        extras = new Bundle();
        extras.putBinder("IBinder", binder);
    }

    public static BinderCursor getInstance(IBinder binder){
        // Double-checked locking on the volatile field creates the instance once; later calls
        // return it and ignore their binder argument.
        if (instance == null) {
            synchronized (BinderCursor.class) {
                if (instance == null) {
                    instance = new BinderCursor(columns, binder);
                }
            }
        }
        return instance;
    }


    @Override
    public Bundle getExtras() {
        return extras;
    }
}
