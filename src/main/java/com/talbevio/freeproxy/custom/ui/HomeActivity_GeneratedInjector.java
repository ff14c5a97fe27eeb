/*
 * Declares one method through which an injector supplies a HomeActivity's dependencies.
 */
package com.talbevio.freeproxy.custom.ui;

public interface HomeActivity_GeneratedInjector {
  void injectHomeActivity(HomeActivity homeActivity);
}
