// Stand-in for the Tencent X5 (TBS) SDK's IX5WebSettingsExtension: the X5-core-only settings.
// com.tencent.smtt.sdk.WebView.getSettingsExtension() has none on the host (no X5 core).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setPicModel(int model);
}
