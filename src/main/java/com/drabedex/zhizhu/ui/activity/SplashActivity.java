/*
 * Startup screen that shows the app version without its last dot-separated part, then after 1.5
 * seconds opens MainActivity and finishes itself. The delayed task is posted to mHandler, and
 * onDestroy clears that handler's queue, so closing the screen early does not launch MainActivity
 * afterwards.
 */
package com.drabedex.zhizhu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.MainActivity;
import com.drabedex.zhizhu.utils.PackageUtil;

/**
 * 应用启动欢迎界面
 */
public class SplashActivity extends BaseActivity {
    TextView splash_version;
    Handler mHandler;

    @Override
    protected View getLoadingTargetView() {
        // This screen has no loading view.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splash_version = (TextView) findViewById(R.id.splash_version);
        String versionName = PackageUtil.getVersionName(this);
        // E.g. 2.3.1 becomes 2.3; a name with no dot, or whose only dot is its first character, is
        // kept whole.
        int point = versionName.lastIndexOf(".");//去除最后一个小版本号
        if(point>0){
            versionName = versionName.substring(0,point);
        }
        splash_version.setText("" + versionName);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                startActivity(new Intent(SplashActivity.this, MainActivity.class));

                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

}
