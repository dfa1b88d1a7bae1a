/*
 * A single engine, created lazily, that keeps the application Context. The first time a context is
 * set, it builds a BaseConfiguration over the default shared preferences. getConfiguration returns
 * null until that has happened.
 */
package com.snail.sdk.core;

import android.content.Context;

import com.snail.sdk.core.common.BaseConfiguration;
import com.snail.sdk.core.common.IConfiguration;
import com.snail.sdk.core.util.LogUtil;

public class SnailEngine {
    private static SnailEngine engine;
    private Context context;
    private IConfiguration configuration;

    private SnailEngine() {
        LogUtil.i("SnailPay_SnailEngine", "SnailEngine() &&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
    }

    public static SnailEngine getEngine() {
        if (engine == null) {
            LogUtil.i("SnailPay_SnailEngine", "getEngine() ******************************");
            engine = new SnailEngine();
        }
        return engine;
    }

    public Context getApplicationContext() {
        return context;
    }

    /**
     * Only the first call takes effect. Later calls, even with a different context, keep the first
     * one and do not rebuild the configuration.
     */
    public void setApplicationContext(Context applicationContext) {
        if (context == null) {
            LogUtil.i("SnailPay_SnailEngine", "" + applicationContext);
            this.context = applicationContext;
            this.onStart();
        }
    }

    private void onStart() {
        configuration = new BaseConfiguration(context);
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }
}
