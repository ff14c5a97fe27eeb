/*
 * Exposes KeyModule.provide() as a Factory of Boolean. create() returns a single shared instance
 * held in a nested class, so the instance is built the first time create() runs.
 */
package com.talbevio.freeproxy.custom.ui;

import dagger.internal.Factory;

public final class RateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is autoboxed to a Boolean.
    return provide();
  }

  public static RateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RateViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
