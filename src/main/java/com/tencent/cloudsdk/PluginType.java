package com.tencent.cloudsdk;

/**
 * The plugin a PluginInvoker call belongs to.
 */
public enum PluginType {
  MNA
}
