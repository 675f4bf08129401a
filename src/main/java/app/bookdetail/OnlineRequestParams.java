/*
 * Builds the parameter map for online reading requests from device, login and app values. Login
 * types 2 and 50 add usid from the login key, then get the common fields, including uid. Type 10
 * gets only the common fields. Every other type returns early with a set that carries skey and pay
 * fields and no uid. Each call returns a new map.
 */
package app.bookdetail;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.StringConstants;

import java.util.HashMap;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.settings.PlatformConstants;

import device.DeviceInfo;

public class OnlineRequestParams {

    public static HashMap<String, String> buildParams(String statParams) {
        long sid = DeviceInfo.getSid();
        // A device sid of 0 is sent as an empty string.
        String sSid = sid + "";
        if (sSid.equals("0")) {
            sSid = "";
        }
        HashMap<String, String> obt = new HashMap();


        // The login user is dereferenced without a check, so the service must return one.
        LoginInfoBase lb = ServiceLocator.getService(LoginService.class).getLoginUser();
        int loginType = lb.getLoginType();
        if (loginType == 2) {
            obt.put("usid", lb.getLoginKey());
            obt.put("usid", lb.getLoginKey());
        } else if (loginType == 50) {
            obt.put("usid", lb.getLoginKey());
        } else if (loginType != 10) {
            // other login types send skey and pay fields instead of usid
            obt.put("text_type", "1");
            obt.put("sid", sSid);
            obt.put("qimei", CommonUtility.getLoginUserName());
            obt.put("pay_host", StringConstants.payHost);
            obt.put("pay_type", "1");
            obt.put("channel", CommonUtility.getChannel());
            obt.put("vcheck", "1");
            obt.put("skey", lb.getLoginKey());
            obt.put("timi", DeviceInfo.getTimi());
            obt.put("qqnum", lb.getLoginUin());
            obt.put("nosid", "1");
            obt.put("c_platform", PlatformConstants.PLATFORM);
            obt.put("c_version", AppVersion.buildChannel);
            obt.put("stat_params", statParams);
            obt.put("loginType", String.valueOf(loginType));
            obt.put("ua", CommonUtility.getUserAgent());
            obt.put("ywkey", lb.getYwKey());
            return obt;
        }
        // Only types 2, 50 and 10 reach this point. These fields match the early branch, except
        // that uid replaces skey, pay_host and pay_type.
        obt.put("text_type", "1");
        obt.put("sid", sSid);
        obt.put("qimei", CommonUtility.getLoginUserName());
        obt.put("channel", CommonUtility.getChannel());
        obt.put("vcheck", "1");
        obt.put("timi", DeviceInfo.getTimi());
        obt.put("nosid", "1");
        obt.put("uid", lb.getLoginUin());
        obt.put("c_platform", PlatformConstants.PLATFORM);
        obt.put("c_version", AppVersion.buildChannel);
        obt.put("stat_params", statParams);
        obt.put("loginType", String.valueOf(loginType));
        String ua = CommonUtility.getUserAgent();
        obt.put("ua", ua);

        obt.put("ywkey", lb.getYwKey());
        obt.put("qqnum", lb.getLoginUin());

        // For types 2 and 50 the map also holds usid, which was put before the common fields.
        return obt;
    }
}
