package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.lang.reflect.Method;

/**
 * Calls plugin code by class and method name: the plugin class is tried first and the default
 * class when the plugin is not present. A class or method that cannot be found is logged and the
 * call does nothing.
 */
public class PluginInvoker {

  private static final String TAG = "PluginInvoker";
  private Object instance;

  public void createInstance(PluginType type, String pluginClassName,
      String defaultClassName, Class<?>[] parameterTypes, Object[] parameterValues) {
    Class<?> cls = findClass(type, pluginClassName, defaultClassName);
    if (cls == null) {
      return;
    }
    try {
      instance = cls.getConstructor(parameterTypes).newInstance(parameterValues);
    } catch (Exception e) {
      WnsClientLog.e(TAG, ">>> createInstance E: " + e.toString(), e);
    }
  }

  public void invoke(String methodName, Class<?>[] parameterTypes, Object[] parameterValues) {
    if (instance == null) {
      return;
    }
    try {
      Method method = instance.getClass().getMethod(methodName, parameterTypes);
      method.invoke(instance, parameterValues);
    } catch (Exception e) {
      WnsClientLog.e(TAG, ">>> invoke " + methodName + " E: " + e.toString(), e);
    }
  }

  public static void invokeStatic(PluginType type, String pluginClassName,
      String defaultClassName, String methodName, Class<?>[] parameterTypes,
      Object[] parameterValues) {
    Class<?> cls = findClass(type, pluginClassName, defaultClassName);
    if (cls == null) {
      return;
    }
    try {
      cls.getMethod(methodName, parameterTypes).invoke(null, parameterValues);
    } catch (Exception e) {
      WnsClientLog.e(TAG, ">>> invokeStatic " + methodName + " E: " + e.toString(), e);
    }
  }

  private static Class<?> findClass(PluginType type, String pluginClassName,
      String defaultClassName) {
    try {
      return Class.forName(pluginClassName);
    } catch (ClassNotFoundException e) {
      try {
        return Class.forName(defaultClassName);
      } catch (ClassNotFoundException e2) {
        WnsClientLog.e(TAG, ">>> no " + type + " class: " + defaultClassName);
        return null;
      }
    }
  }
}
