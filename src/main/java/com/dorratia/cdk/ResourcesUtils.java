/*
 * Turns resource names into ids within the app's own package. getIdentifier yields 0 when no
 * resource of that name and type exists, and the int getters pass that 0 on.
 */
package com.dorratia.cdk;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class ResourcesUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getStringFromRes(Context context, String name) {
        // An unknown name gives id 0, which getString and getColor reject with
        // Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static int getColorFromRes(Context context, String name) {
        return context.getColor(getIdentifier(context, name, "color"));
    }
}
