/*
 * Copies route extras into a MainActivity. It reads main_tab_tag and fromjump from the activity's
 * intent, and keeps the current field values as defaults when an extra is absent.
 */
package com.qq.reader.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Injects the route extras into {@link MainActivity}.
 */
public class MainActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be a MainActivity, or this cast throws ClassCastException.
        MainActivity substitute = (MainActivity)target;
        substitute.mainTabTag = substitute.getIntent().getIntExtra("main_tab_tag", substitute.mainTabTag);
        substitute.fromJump = substitute.getIntent().getBooleanExtra("fromjump", substitute.fromJump);
    }
}
