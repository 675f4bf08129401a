/*
 * Builds the request body for the Amis ad configuration call, which GetAmisAdConfigDataTask
 * serializes with JsonParser. buildAmisCfgReq creates the request and calls buildContext, which
 * fills a nested app and device description from AppUtils, AdConfigStore and AppVersion. On the
 * special channel, buildContext also copies some of those values onto the request's top-level
 * fields. Finally the request gets empty position and operation lists.
 */
package com.ixlefen.cooperate.adsdk.amis;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.ChannelChecker;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;

import java.util.Collections;
import java.util.List;

import ad.helper.AppUtils;

import adconfig.AdConfigStore;

public class AmisAdConfigDataRequest extends BaseGsonBean {

    /**
     * bookId, brand, connectionType, deviceModel, orientation and sex are written only by
     * buildContext on the special channel; on other channels they keep Java defaults (0 or null).
     */
    public long bookId;//书籍id
    public String brand;
    public int connectionType;
    public Context context;
    public String deviceModel;
    public int orientation;
    public List<Long> positions;
    public int sex;
    /**
     * Starts as an immutable empty list, so it is never null even before buildAmisCfgReq assigns
     * its own empty list.
     */
    public List<Long> operations = Collections.emptyList();

    /**
     * The new request is passed to buildContext along with the Android context so that
     * special-channel fields can be written onto it before the lists are set.
     */
    public static AmisAdConfigDataRequest buildAmisCfgReq(android.content.Context context, AdInitParam initParam) {
       AmisAdConfigDataRequest configDataRequest = new AmisAdConfigDataRequest();
       configDataRequest.context = buildContext(context,configDataRequest);

        // Both lists are immutable empty lists, so the request names no specific positions or
        // operations; calling add on them would throw UnsupportedOperationException.
        List<Long> positions = Collections.emptyList();
        List<Long> operations = Collections.emptyList();
        configDataRequest.positions = positions;
        configDataRequest.operations = operations;
        return configDataRequest;
    }

    /**
     * Returns the filled Context and, as a side effect, may write top-level fields of amisCfgReq,
     * so amisCfgReq must not be null on the special channel.
     */
    public static Context buildContext(android.content.Context context, AmisAdConfigDataRequest amisCfgReq) {
        Context amisContext = new Context();
        // Any exception from the utility calls is logged and swallowed, so the returned Context
        // can be partly filled: fields set before the failing call keep their values, later ones
        // stay null or 0, and os and orientation keep their default of 1.
        try {
            Context.App app = new Context.App();
            Context.Device device = new Context.Device();
            // App and device are attached before they are filled, so even after an exception the
            // Context still holds both objects.
            amisContext.app = app;
            amisContext.device = device;

            app.name = AppUtils.getAppName(context);
            app.bundle = AppUtils.getPackageName(context);
            app.version = AppVersion.buildChannel;
            app.qimei = AppUtils.getQimei();
            app.sex = AppUtils.getWebUserType();

            Context.App.AppExt ext = new Context.App.AppExt();
            app.ext = ext;
            ext.channelParam = AdConfigStore.channelParam;

            device.userAgent = AppUtils.getUserAgent();
            device.make = AppUtils.getManufacturer();
            device.brand = AppUtils.getBrand();
            device.model = AppUtils.getModel();
            device.osVersion = AppUtils.getOsVersion();
            device.mnc = AppUtils.getNetworkOperator2(context);
            device.imei =  AppUtils.getRomVersion();//ROM 版本号
            device.oaid =  AppUtils.getMonitorId();//注意跟imei区分
            device.androidId = AppUtils.getAndroidId(context);//ADR id
            device.connectionType = AppUtils.getNetworkTypeCode(context);

            // sex is read back from app.sex, so it equals AppUtils.getWebUserType(); the chained
            // assignment gives brand and deviceModel the same device.brand value.
            if (ChannelChecker.isSpecialChannel()) {
                amisCfgReq.bookId = 0;
                amisCfgReq.sex = amisContext.app.sex;
                amisCfgReq.connectionType = device.connectionType;
                amisCfgReq.orientation = 1;//1为竖版
                amisCfgReq.brand = amisCfgReq.deviceModel = device.brand;//手机制造商 例如 OPPO
            }

        } catch (Exception e) {
            // Uses the task's TAG so config-request errors share one log tag.
            Log.printErrStackTrace(GetAmisAdConfigDataTask.TAG, e, "", null);
        }
        return amisContext;
    }

    /**
     * Prints only positions, operations and context; the special-channel top-level fields do not
     * appear in the log text.
     */
    @Override
    public String toString() {
        return "AmisAdConfigDataRequest{" +
                "positions=" + positions +
                ", operations=" + operations +
                ", context=" + context +
                '}';
    }

    //内容上下文信息
    public static class Context extends BaseGsonBean {
        public App app;
        public Device device;

        @Override
        public String toString() {
            return "Context [app=" + app + ", device=" + device + "]";
        }

        /**
         * The bookId here is not assigned by buildContext; on the special channel only the
         * request's own bookId is set.
         */
        public static class App extends BaseGsonBean {
            public String name;
            public String bundle;
            public String version;
            public String qimei;
            public int sex = 0;//用户性别
            public long bookId = 0;
            public AppExt ext;

            @Override
            public String toString() {
                return "App [name=" + name + ", bundle=" + bundle + ", version=" + version + ", qimei=" + qimei + ", sex=" + sex + ", bookId=" + bookId + ", ext=" + ext + "]";
            }

            public static class AppExt {
                public String channelParam;

                @Override
                public String toString() {
                    return "Ext [channelParam=" + channelParam + "]";
                }
            }
        }

        /**
         * buildContext never assigns ip, and os and orientation keep their field default of 1.
         */
        public static class Device extends BaseGsonBean {

            public String userAgent;
            public String make;
            public String brand;//手机制造商 例如 OPPO
            public String model;
            public int os = 1;
            public String osVersion;
            public String ip;
            public String mnc;//网络运营商代码
            public String oaid;// AAID oaid
            public String androidId;// ADR id
            public String imei;//ROM 版本号
            public int connectionType = 0;//网络类型
            public int orientation = 1;//1为竖版

            @Override
            public String toString() {
                return "Device [userAgent=" + userAgent + ", make=" + make + ", brand=" + brand + ", model=" + model + ", os=" + os + ", osVersion=" + osVersion + ", ip=" + ip + ", mnc=" + mnc + ", oaid=" + oaid + ", androidId=" + androidId + ", imei=" + imei + ", connectionType=" + connectionType + ", orientation=" + orientation + "]";
            }
        }
    }

}
