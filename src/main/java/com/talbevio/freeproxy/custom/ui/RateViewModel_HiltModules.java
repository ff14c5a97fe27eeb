/*
 * Registers RateViewModel under its class key twice. BindsModule maps the key to the RateViewModel
 * as a ViewModel, and KeyModule maps the same key to the constant true.
 */
package com.talbevio.freeproxy.custom.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RateViewModel_HiltModules {
  /**
   * The private constructor prevents instances, since the class only groups the two modules.
   */
  private RateViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RateViewModel.class)
    public abstract ViewModel binds(RateViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RateViewModel.class)
    public static boolean provide() {
      // The value is a constant, so the key is all this entry contributes.
      return true;
    }
  }
}
