/*
 * Persists small app settings. The version code, last location, phone number and cookie live in
 * the "config" SharedPreferences, while the logged-in User is stored through PrefsStore in the
 * separate "userPrefs" file under the key "entity". The eagerly created singleton cannot be used
 * until init(Context) has run, because prefs, editor and context are only assigned there.
 */
package com.elsaria.xiaochengbao.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.elsaria.xiaochengbao.data.entity.User;
import com.elsaria.xiaochengbao.util.PrefsStore;

public class AppConfig {
    private static AppConfig instance = new AppConfig();

    SharedPreferences prefs;
    private static final String PREFS_NAME = "userPrefs";

    private static final String KEY_VERSION_CODE = "versionCode";

    public static AppConfig getInstance(){
        return instance;
    }

    private AppConfig() {
    }

    /**
     * Returns false for a read-only mount as well, since only the exact MEDIA_MOUNTED state
     * matches.
     */
    static public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    Context context;
    /**
     * One editor is shared by setVersionCode and saveCookie, while the other setters open a fresh
     * editor on each call.
     */
    SharedPreferences.Editor editor;

    public void init(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getVersionCode(){
        // Returns 0 until a version code has been saved.
        return prefs.getInt(KEY_VERSION_CODE, 0);
    }

    public void setVersionCode(int versionCode){
        editor.putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    private static final String KEY_LOCATION_LONGITUDE="location.longitude";
    private static final String KEY_LOCATION_LATITUDE="location.latitude";
    double longitude;
    double latitude;

    public double getLongitude(){
        // The value is stored as a float, so the returned double has only float precision. The
        // built-in default is returned when nothing has been saved, and the field is overwritten
        // on every read.
        longitude=prefs.getFloat(KEY_LOCATION_LONGITUDE,2.2f);
        return longitude;
    }

    public void setLongitude(float longitude){
        this.longitude=longitude;
        prefs.edit().putFloat(KEY_LOCATION_LONGITUDE,longitude).commit();
    }

    public double getLatitude(){
        latitude=prefs.getFloat(KEY_LOCATION_LATITUDE,48.5f);
        return latitude;
    }

    public void setLatitude(float latitude){
        this.latitude=latitude;
        prefs.edit().putFloat(KEY_LOCATION_LATITUDE,latitude).commit();
    }

    private static final String KEY_PHONE="phone";
    public User getUser() {
        return PrefsStore.open(context, PREFS_NAME, Context.MODE_PRIVATE).get("entity", User.class);
    }

    public void clearUser(){
        PrefsStore store=PrefsStore.open(context,PREFS_NAME,Context.MODE_PRIVATE);
        store.remove("entity");
        store.apply();
    }

    public void saveUser(User user){
        PrefsStore store=PrefsStore.open(context,PREFS_NAME,Context.MODE_PRIVATE);
        store.put("entity",user);
        store.apply();
    }

    public void savePhone(String phone){
        prefs.edit().putString(KEY_PHONE,phone).commit();
    }

    /**
     * Returns null until savePhone has been called.
     */
    public String getPhone(){return prefs.getString(KEY_PHONE, null);}

    private static final String TAG = "AppConfig";

    public static final String COOKIE_KEY ="cookie";

    public void saveCookie(String cookie) {
        Log.d(TAG, "save.cookie");
        // apply writes to disk asynchronously, unlike the commit used by the other setters, but
        // the new value is already in memory for an immediate getCookie.
        editor.putString(COOKIE_KEY, cookie).apply();
    }

    public String getCookie() {
        String cookie=prefs.getString(COOKIE_KEY, null);
        Log.d(TAG, "get.cookie");
        return cookie;
    }
}
