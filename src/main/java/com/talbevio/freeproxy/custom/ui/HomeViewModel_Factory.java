/*
 * Builds HomeViewModel instances for Dagger from two providers, one for ApiService and one for
 * Application. get() reads both providers and hands their values to newInstance, so each call
 * returns a new view model. The two create overloads differ only in which provider type they
 * accept.
 */
package com.talbevio.freeproxy.custom.ui;

import android.app.Application;

import com.talbevio.freeproxy.custom.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Application> appProvider;

  public HomeViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.appProvider = appProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(apiServiceProvider.get(), appProvider.get());
  }

  public static HomeViewModel_Factory create(javax.inject.Provider<ApiService> apiServiceProvider,
      javax.inject.Provider<Application> appProvider) {
    // Each javax.inject provider is wrapped so that both stored fields use Dagger's Provider type.
    return new HomeViewModel_Factory(Providers.asDaggerProvider(apiServiceProvider), Providers.asDaggerProvider(appProvider));
  }

  public static HomeViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<Application> appProvider) {
    return new HomeViewModel_Factory(apiServiceProvider, appProvider);
  }

  /**
   * Static, so callers that already hold an ApiService and an Application can build the view model
   * without a factory.
   */
  public static HomeViewModel newInstance(ApiService apiService, Application app) {
    return new HomeViewModel(apiService, app);
  }
}
