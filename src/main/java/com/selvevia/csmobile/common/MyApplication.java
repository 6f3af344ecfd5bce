/*
 * Application subclass that holds the process-wide singleton, a main-thread Handler and thread id,
 * a registry of activities, and Bugly crash reporting. instance is set in attachBaseContext,
 * before onCreate, so static accessors such as getContext work from the earliest app callbacks.
 * Activities join the list only through addActivity and leave it when destroyed. exit,
 * ExittoLogin, FinishActivity and GetRunActivity match list entries by the text of their component
 * name.
 */
package com.selvevia.csmobile.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

    private static MyApplication instance;
    public static Handler handler;
    public static long MainThreadId;

    /**
     * An activity leaves this list when it is destroyed.
     */
    private static List<Activity> activityList = new LinkedList<Activity>();

    public static MyApplication getInstance() {

        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        instance = this;
    }

    /**
     * Throws NullPointerException if called before attachBaseContext has set instance.
     */
    public static Context getContext() {
        /** 相当于Application的全局变量获得的各个组件的Context对象 */
        return instance.getApplicationContext();
    }

    public void addActivity(Activity ac) {
        activityList.add(ac);
    }

    public void exit() {
        for (Activity ac : activityList) {
            ac.finish();
        }
        System.exit(0);
    }

    /**
     * Names are compared as ComponentName.toString text, which has the form
     * ComponentInfo{package/class}. finish only requests destruction, so onActivityDestroyed
     * removes entries after this loop ends.
     */
    public void ExittoLogin() {
        for(Activity ac : activityList){
            // Every activity but the login screen is finished.
            if(!"ComponentInfo{com.selvevia.csmobilermcheck/com.selvevia.csmobilermcheck.MainActivity}".equals(ac.getComponentName().toString())){
                ac.finish();
            }
        }
    }

    /**
     * classst must be in the same ComponentInfo{package/class} form, such as the string
     * CommonMethod.GetTopActivity returns. Every matching entry is finished, not only the first.
     */
    public void FinishActivity(String classst) {
        for(Activity ac : activityList){
            if(ac.getComponentName().toString().equals(classst)){
                ac.finish();
            }
        }
    }

    public boolean GetRunActivity(String classst){
        boolean forun = false;
        for(Activity ac : activityList){
            if(ac.getComponentName().toString().equals(classst)){
                forun = true;
                break;
            }
        }
        return forun;
    }

    /**
     * 当app的configuration发生变化时会自动执行该方法
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 应用启动时执行
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate on the main thread, so it posts to the main Looper. MainThreadId
        // lets code compare the calling thread's id with that thread.
        handler = new Handler();
        MainThreadId = android.os.Process.myTid();
        // Only the destroy callback does any work. Creation adds nothing, so an activity that
        // never calls addActivity is never tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity activity) { activityList.remove(activity); }
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
        // 对异常进行bugly监控
        Context context = getApplication();
        // getApplication here resolves to the static method below, which returns instance.
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Bugly uploads only from the main process, whose name equals the package name, or when
        // the name could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
        // 输出详细的Bugly SDK的Log；
        // 每一条Crash都会被立即上报；
        // 自定义日志将会在Logcat中输出。
        // 建议在测试阶段建议设置成true，发布时设置为false。
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 当应用结束时执行
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 获取本应用的单例对象
     *
     * @return 本应用的单例对象
     */
    public static MyApplication getApplication() {
        return instance;
    }

    /**
     * 获得主线程的Handler
     *
     * @return 主线程的Handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /** 获取当前进程名 */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
