/*
 * Builds SplashViewModel instances for Dagger from an ApiService provider and an Application
 * provider. get() reads both providers and passes the values to newInstance, so every call returns
 * a new view model. The create overloads take either javax.inject or Dagger providers and reach
 * the same constructor.
 */
package com.talbevio.freeproxy.custom.ui;

import android.app.Application;

import com.talbevio.freeproxy.custom.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Application> appProvider;

  public SplashViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appProvider = appProvider;
  }

  @Override
  public SplashViewModel get() {
    return newInstance(apiServiceProvider.get(), appProvider.get());
  }

  public static SplashViewModel_Factory create(
      javax.inject.Provider<ApiService> apiServiceProvider,
      javax.inject.Provider<Application> appProvider) {
    // Adapts each javax.inject provider so that the stored fields hold Dagger's Provider type.
    return new SplashViewModel_Factory(Providers.asDaggerProvider(apiServiceProvider), Providers.asDaggerProvider(appProvider));
  }

  public static SplashViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    return new SplashViewModel_Factory(apiServiceProvider, appProvider);
  }

  /**
   * Static, so code that already holds both dependencies can construct the view model without a
   * factory.
   */
  public static SplashViewModel newInstance(ApiService apiService, Application app) {
    return new SplashViewModel(apiService, app);
  }
}
