/*
 * Holds a class name to enable and a list of component classes, filled in through Builder.
 * applyComponentState writes these to the PackageManager for the app's own package: it enables the
 * target first, then disables each other listed class. Every change uses DONT_KILL_APP, so the
 * running process is not killed. The builder only copies references, so the list stays the
 * caller's own object.
 */
package com.qq.reader.common.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;

import java.util.List;

public class ComponentSwitcher {

    public List<String> componentClassNames;
    public String enabledClassName;

    public ComponentSwitcher(Builder builder) {
        this.componentClassNames = builder.componentClassNames;
        this.enabledClassName = builder.enabledClassName;
    }

    public void applyComponentState() {
        // Both values are required. With an empty list even the target is not enabled.
        if (TextUtils.isEmpty(enabledClassName) || componentClassNames == null || componentClassNames.size() == 0) {
            return;
        }
        PackageManager manager = BaseApplication.getInstance().getPackageManager();
        if (manager == null) {
            return;
        }
        String packageName = BaseApplication.getInstance().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The enable call is not wrapped in a try, so a failure here reaches the caller. Failures
        // on the disables below are caught one at a time, so the rest of the list is still
        // processed.
        manager.setComponentEnabledSetting(new ComponentName(packageName, enabledClassName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (int i = 0; i < componentClassNames.size(); i++) {
            String curClassName = componentClassNames.get(i);
            // Empty entries and the enabled class itself are skipped, so the list may contain the
            // target without disabling it.
            if (!TextUtils.isEmpty(curClassName) && !curClassName.equals(enabledClassName)) {
                try {
                    manager.setComponentEnabledSetting(new ComponentName(packageName, curClassName),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Builder {
        public String enabledClassName;
        public List<String> componentClassNames;

        public Builder setEnabledClassName(String enabledClassName) {
            this.enabledClassName = enabledClassName;
            return this;
        }

        public Builder setComponentClassNames(List<String> componentClassNames) {
            this.componentClassNames = componentClassNames;
            return this;
        }

        /**
         * No checks happen here; validation waits until applyComponentState.
         */
        public ComponentSwitcher build() {
            return new ComponentSwitcher(this);
        }
    }
}
