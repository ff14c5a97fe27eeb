/*
 * Builds RateViewModel instances for Dagger from an ApiService provider and an Application
 * provider. get() reads both providers and passes the values to newInstance, so each call yields a
 * new view model. The create overloads accept either javax.inject or Dagger providers and lead to
 * the same constructor.
 */
package com.talbevio.freeproxy.custom.ui;

import android.app.Application;

import com.talbevio.freeproxy.custom.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RateViewModel_Factory implements Factory<RateViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Application> appProvider;

  public RateViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appProvider = appProvider;
  }

  @Override
  public RateViewModel get() {
    return newInstance(apiServiceProvider.get(), appProvider.get());
  }

  public static RateViewModel_Factory create(javax.inject.Provider<ApiService> apiServiceProvider,
      javax.inject.Provider<Application> appProvider) {
    // Both javax.inject providers are adapted so that the stored fields share Dagger's Provider
    // type.
    return new RateViewModel_Factory(Providers.asDaggerProvider(apiServiceProvider), Providers.asDaggerProvider(appProvider));
  }

  public static RateViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    return new RateViewModel_Factory(apiServiceProvider, appProvider);
  }

  /**
   * Static, so a caller holding both dependencies can construct the view model directly.
   */
  public static RateViewModel newInstance(ApiService apiService, Application app) {
    return new RateViewModel(apiService, app);
  }
}
