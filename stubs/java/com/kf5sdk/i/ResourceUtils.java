/*
 * Stand-in for the KF5 customer-service SDK's resource lookup (not served by any registry): the
 * SDK's screens find their layouts, ids, strings and drawables by name in the app's resources.
 * Each lookup answers 0 when the app has no resource of that name.
 */
package com.kf5sdk.i;

import android.content.Context;

public class ResourceUtils {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getId(String name) {
        return find(name, "id");
    }

    public static int getStringId(String name) {
        return find(name, "string");
    }

    public static int getDrawableId(String name) {
        return find(name, "drawable");
    }

    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
