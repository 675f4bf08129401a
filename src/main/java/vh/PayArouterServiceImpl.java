/*
 * Payment service registered for lookup by its route path. init does nothing, and the code mapping
 * ignores its activity argument.
 */
package vh;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.service.pay.IPayArouterService;

@Route(path = "/paymodule/pay_1/payMoudleService")
public class PayArouterServiceImpl implements IPayArouterService {
    // Known result codes pass through unchanged; anything else maps to -1.
    @Override
    public int getPayConstants(Activity activity, int i) {
        if (i == -6) {
            return -6;
        }
        if (i == -3) {
            return -3;
        }
        if (i == 0) {
            return 0;
        }
        return -1;
    }

    @Override
    public void init(Context context) {
    }
}
