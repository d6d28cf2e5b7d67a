/*
 * Applies CommonUtils.changeAppLanguage before the splash layout is inflated, so its effect is
 * already in place when the views are built. It then posts SplashNavigateTask to run once on this
 * thread 2000 ms later.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * 启动画面，稍后进入登录界面.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new SplashNavigateTask(this), 2000);
    }
}
