/*
 * Declares one method through which an injector supplies a SplashActivity's dependencies.
 */
package com.talbevio.freeproxy.custom.ui;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
