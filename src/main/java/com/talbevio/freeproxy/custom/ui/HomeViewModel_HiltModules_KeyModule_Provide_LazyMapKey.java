/*
 * Stores HomeViewModel's fully qualified class name as the string form of its lazy class key.
 */
package com.talbevio.freeproxy.custom.ui;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.talbevio.freeproxy.custom.ui.HomeViewModel";
}
