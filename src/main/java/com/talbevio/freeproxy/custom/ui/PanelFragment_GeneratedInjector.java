/*
 * Declares one method through which an injector supplies a PanelFragment's dependencies.
 */
package com.talbevio.freeproxy.custom.ui;

public interface PanelFragment_GeneratedInjector {
  void injectPanelFragment(PanelFragment panelFragment);
}
