/*
 * Copies launch values from the activity's intent into a WebBrowserForContents instance when
 * inject is called. It also looks up the SerializationService from the router. Any value missing
 * from the intent keeps the field's current value.
 */
package com.qq.reader.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

public class WebBrowserForContents$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        WebBrowserForContents substitute = (WebBrowserForContents) target;
        // getExtras() can return null, so the Bundle is checked first; when there are no extras,
        // or the key is absent, url stays unchanged.
        substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("com.qq.reader.WebContent", substitute.url);
        // The existing swipeBackDisable value is the default, so the field changes only when the
        // intent carries this extra.
        substitute.swipeBackDisable = substitute.getIntent().getBooleanExtra("com.qq.reader.WebContent.swipe_back_disable", substitute.swipeBackDisable);
    }
}
