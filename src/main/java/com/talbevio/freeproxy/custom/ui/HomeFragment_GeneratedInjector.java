/*
 * Declares one method through which an injector supplies a HomeFragment's dependencies.
 */
package com.talbevio.freeproxy.custom.ui;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
