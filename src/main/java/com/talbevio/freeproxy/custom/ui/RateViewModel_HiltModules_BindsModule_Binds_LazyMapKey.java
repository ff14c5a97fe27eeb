/*
 * Stores RateViewModel's fully qualified class name as the string form of its lazy class key.
 */
package com.talbevio.freeproxy.custom.ui;

public final class RateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RateViewModel keepFieldType;

  public static String lazyClassKeyName = "com.talbevio.freeproxy.custom.ui.RateViewModel";
}
