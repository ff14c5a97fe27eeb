/*
 * Stores SplashViewModel's fully qualified class name as the string form of its lazy class key.
 */
package com.talbevio.freeproxy.custom.ui;

public final class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SplashViewModel keepFieldType;

  public static String lazyClassKeyName = "com.talbevio.freeproxy.custom.ui.SplashViewModel";
}
