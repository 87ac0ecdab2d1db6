/*
 * Tracks open activities in a static stack and handles the double back-press exit. Activities are
 * added with pushActivity and ended by the finish methods. handleBackPress reports whether a
 * second press came soon enough to exit, and trims the image caches when it does.
 */
package com.elsaria.xiaochengbao.app;

import android.app.Activity;
import android.content.Context;

import com.androidquery.util.AQUtility;
import com.androidquery.callback.BitmapAjaxCallback;
import com.elsaria.xiaochengbao.R;
import com.elsaria.xiaochengbao.ui.ActivityNavigator;

import java.util.ArrayList;
import java.util.Stack;

public class AppManager {

    private static final String TAG = AppManager.class.getSimpleName();
    private static final int MIN_CACHE_SIZE = 30 * 1000 * 1000;
    private static final int MAX_CACHE_SIZE = 50 * 1000 * 1000;
    private static AppManager instance = null;
    static boolean exitPending = false;
    private static Stack<Activity> activityStack;

    public static AppManager getInstance() {
        if(instance == null){
            instance = new AppManager();
        }
        return instance;
    }

    public static boolean isExitPending() {
        return exitPending;
    }

    public static void setExitPending(boolean exitPending) {
        AppManager.exitPending = exitPending;
    }


    public void trimCache(Context context) {
        try {
            BitmapAjaxCallback.clearCache();
            // Clears the in-memory bitmap cache, then starts a background cleanup of the file
            // cache with MAX_CACHE_SIZE (50,000,000) and MIN_CACHE_SIZE (30,000,000) as its two
            // size limits.
            AQUtility.cleanCacheAsync(context, MAX_CACHE_SIZE, MIN_CACHE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pushActivity(Activity activity){
        if(activityStack==null){
            activityStack=new Stack<>();
        }
        activityStack.add(activity);
    }
    
    public Activity getTopActivity(){
        // Needs at least one pushed activity, because the stack is null before the first push and
        // lastElement throws on an empty stack.
        return activityStack.lastElement();
    }
    
    public void finishTopActivity(){
        Activity last=activityStack.lastElement();
        if (last!=null){
            last.finish();
        }
    }
    
    public void removeActivity(Activity activity){
        if (activity!=null){
            activityStack.remove(activity);
            activity.finish();
        }
    }
    
    public void finishActivitiesOf(Class<?> cls){
        // Iterate over a copy, removeActivity changes the stack
        for(Activity activity:new ArrayList<>(activityStack)){
            // Only the exact runtime class matches, so instances of subclasses of cls stay open.
            if (activity.getClass().equals(cls)){
                removeActivity(activity);
            }
        }
    }

    public void finishAll(){
        for(int i=0,length=activityStack.size();i<length;i++){
            if (activityStack.get(i)!=null){
                activityStack.get(i).finish();
            }
        }
        // The stack is cleared only after the loop, so the indexes stay valid while activities are
        // finished.
        activityStack.clear();
    }
    
    /**
     * Zero means no press is pending. A background thread resets it to zero 3000 ms after the
     * first press.
     */
    private long lastBackPressTime=0; 

    /**
     * @return 是否退出APP，描述旨在判断可否trim缓存，如果正在触发退出，那么执行Cache trim动作
     */
    public boolean handleBackPress(Context context) {
        boolean exit = false;
        if (lastBackPressTime == 0) {
           lastBackPressTime = System.currentTimeMillis();
            ActivityNavigator.showToastResource(context, R.string.tip_exit_again);
            // Delay Press Twice
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        lastBackPressTime = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        else {
            // Example: a first press at t=0 and a second at t=1200 ms gives exit. A second press
            // at t=2000 ms returns false without moving the timestamp, so presses keep failing
            // until the reset at t=3000 starts a new cycle.
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                exit = true;
                trimCache(context);
            }
        }
        return exit;
    }
}
