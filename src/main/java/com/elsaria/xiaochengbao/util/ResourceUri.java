package com.elsaria.xiaochengbao.util;

import android.content.Context;

public class ResourceUri {

    public static String getUri(Context context, int resId){
        return "res://"+context.getPackageName()+"/"+resId;
    }

}
