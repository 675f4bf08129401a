/*
 * Wraps the library's StartupManager so that startups can be grouped into categories. The Builder
 * owns one StartupManager.Builder: each addCategory lets a category register its nodes on it,
 * setConfig passes the config through, and build turns it into a StartupManager. start() then runs
 * the whole graph.
 */
package com.qq.reader.startup.category;

import android.content.Context;

import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.StartupConfig;

public class StartupCategoryManager {

    private StartupManager startupManager;

    public StartupCategoryManager(StartupManager startupManager){
        this.startupManager = startupManager;
    }

    /**
     * await() blocks the calling thread until the startups that ask the main thread to wait have
     * finished.
     */
    public void start(){
        startupManager.start().await();
    }

    public static class Builder{
        private Context context;
        private StartupManager.Builder startupBuilder;

        public Builder(Context context){
            this.context = context;
            startupBuilder = new StartupManager.Builder();
        }

        public StartupCategoryManager build(){
            StartupManager startupManager = startupBuilder.build(context);
            return new StartupCategoryManager(startupManager);
        }

        /**
         * The category registers its nodes immediately, so every category must be added before
         * build().
         */
        public Builder addCategory(StartupCategory category){
            category.init(context,startupBuilder);
            return this;
        }

        public Builder setConfig(StartupConfig config){
            startupBuilder.setConfig(config);
            return this;
        }
    }
}
