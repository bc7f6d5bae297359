/*
 * Base for wrappers around optional SDK classes. During construction it looks up the class named
 * by getClassName and builds one instance through its no-argument constructor, keeping it in
 * realObj. Subclasses guard each forwarded call with isRealObjNull. A missing class or a
 * constructor that throws leaves realObj null, so the wrappers' calls return early.
 */
package com.talvavia.sdk.witgame.plugins;

import android.os.Looper;

import com.talvavia.sdk.witgame.common.utils.LogHelper;

import java.lang.reflect.Constructor;

abstract public class PluginBase<T> {

    /**
     * Set only during construction; stays null when the class is absent or its constructor throws.
     */
    protected T realObj;

    // Looked up by name; null when the plugin's SDK class is not present
    protected Class targetClass = findClass(getClassName());

    /**
     * The targetClass initializer has already run when this body starts, because field
     * initializers run before constructor bodies. So getClassName is called during construction
     * and must not rely on subclass fields.
     */
    public PluginBase() {
        createRealObject();
    }


    public PluginBase(Object... args) {
        createRealObject(args);
    }

    protected abstract String getClassName();

    /**
     * setAccessible lets a private no-argument constructor be used. The cast to T is unchecked, so
     * a class that does not implement T fails only later, where a subclass calls through realObj.
     */
    protected void createRealObject(Object... args) {
        if (targetClass == null) {
            return;
        }
        try {
            Constructor constructor = targetClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            realObj = (T) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();

    }

    public boolean isRealObjNull() {
        if (realObj == null) {
            logError(" realObj is null ");
        }
        return realObj == null;
    }

    public boolean isClassMissing() {
        return targetClass == null;
    }

    protected void checkMainThread() {
        if (!isMainThread()) {
            throw new RuntimeException("该方法只能在主线程调用");
        }
    }


    private Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            LogHelper.e(PluginBase.class.getSimpleName(), "NotFound " + name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void logError(String string) {
        LogHelper.e("BaseObj", getClassName() + " " + string);
    }

}
