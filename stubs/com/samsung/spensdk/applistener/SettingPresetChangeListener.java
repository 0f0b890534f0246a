// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

public interface SettingPresetChangeListener {
    void onPresetAdded();
    void onPresetDeleted();
    void onPresetTabSelected(int index);
}
