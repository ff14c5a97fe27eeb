/*
 * Declares one method through which an injector supplies a RateFragment's dependencies.
 */
package com.talbevio.freeproxy.custom.ui;

public interface RateFragment_GeneratedInjector {
  void injectRateFragment(RateFragment rateFragment);
}
