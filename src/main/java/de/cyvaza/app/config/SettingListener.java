/*
 * Callback that Settings.notifyOnChange invokes with the changed setting.
 */
package de.cyvaza.app.config;

public interface SettingListener {

    void onSettingChange(Setting setting);
    
}
