package com.lornero.xmf.xmft100.ui;

import android.content.Intent;

/**
 * Task that navigates from the splash screen to {@link LoginActivity} and
 * closes the splash screen.
 */
final class SplashNavigateTask implements Runnable
{
    final SplashActivity activity;

    SplashNavigateTask( SplashActivity ctx )
    {
        this.activity = ctx;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent( this.activity, LoginActivity.class );
        this.activity.startActivity( intent );
        activity.finish();
    }
}
