/*
 * Base activity that changes the declared screen orientation to unspecified before normal creation
 * when the app targets API 27 or higher and the window theme is translucent or floating. It then
 * runs view injection after super.onCreate. The translucency test and the orientation change both
 * work by reflection on framework internals, and each does nothing when a lookup fails. Subclasses
 * also get toast and log helpers.
 */
package com.talvavia.sdk.witgame.common.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.talvavia.sdk.witgame.common.utils.LogHelper;
import com.talvavia.sdk.witgame.common.utils.ToastUtils;
import com.talvavia.sdk.witgame.common.utils.ViewInjector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 简化Toast、Log操作
 */
public class InjectActivity extends Activity {

    protected View rootView;

    /**
     * This is always the simple name of this base class, so logMessage called from a subclass
     * still logs under this tag.
     */
    private final String logTag = InjectActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the orientation in the activity's info is already
        // cleared when the base class initialises.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1 && isWindowTranslucent()){
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; PermissionActivity reads its injected views and strings only
        // after this call returns.
        ViewInjector.inject(this);
    }

    protected void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    protected void logMessage(String msg) {
        logError(logTag, msg);
    }

    protected void logError(String tag, String msg) {
        LogHelper.e(tag, msg);
    }


    /**
     * Reads this activity's private mActivityInfo and sets its orientation to unspecified; any
     * reflection failure prints the trace and returns false, leaving the declared orientation in
     * place.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Looks up the internal styleable class, finds its Window attribute array, resolves that array
     * against this activity's theme and passes the result to the static
     * ActivityInfo.isTranslucentOrFloating, reached by reflection. Each field name is logged
     * during the scan, and a missing field or any thrown exception yields false.
     */
    private boolean isWindowTranslucent() {
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            if (styleableClass == null) {
                logMessage("not find class (com.android.internal.R$styleable)");
                return false;
            }
            logMessage("find class (com.android.internal.R$styleable)");

            Field[] fields = styleableClass.getFields();
            if (null == fields || fields.length == 0) {
                logMessage("getFields 0");
                fields = styleableClass.getDeclaredFields();
            }

            if (null == fields || fields.length == 0) {
                logMessage("getDeclaredFields 0");
                return false;
            }

            Field targetField = null;
            for (Field field : fields) {
                logMessage("field name= " + field.getName());
                if ("Window".equals(field.getName())) {
                    targetField = field;
                    break;
                }
            }

            if (targetField == null) {
                return false;
            }

            targetField.setAccessible(true);
            TypedArray typedArray = obtainStyledAttributes((int[]) targetField.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", new Class[]{TypedArray.class});
            method.setAccessible(true);
            boolean result = (Boolean) method.invoke(null, new Object[]{typedArray});
            typedArray.recycle();
            method.setAccessible(false);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
