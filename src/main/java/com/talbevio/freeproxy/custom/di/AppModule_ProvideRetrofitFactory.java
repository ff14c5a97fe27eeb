/*
 * Supplies a Retrofit instance to Dagger. get() takes a Context from the stored provider and
 * passes it to AppModule.INSTANCE.provideRetrofit, and the static provideRetrofit checks the
 * module's result.
 */
package com.talbevio.freeproxy.custom.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideRetrofitFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Retrofit get() {
    // Nothing is cached here, so every get() calls the module method again.
    return provideRetrofit(contextProvider.get());
  }

  public static AppModule_ProvideRetrofitFactory create(
      javax.inject.Provider<Context> contextProvider) {
    // Wraps the javax.inject provider in Dagger's own Provider type, so both overloads build the
    // same factory.
    return new AppModule_ProvideRetrofitFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static AppModule_ProvideRetrofitFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideRetrofitFactory(contextProvider);
  }

  public static Retrofit provideRetrofit(Context context) {
    // Throws instead of returning null, because a provided Retrofit must never be null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRetrofit(context));
  }
}
