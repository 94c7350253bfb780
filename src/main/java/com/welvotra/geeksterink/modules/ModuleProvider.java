/*
 * Process-wide registry for the validator, preferences and action-handler modules, reached through
 * the static get() on one eagerly created instance. Each module is installed by its init method
 * and read back by its getter. A getter called before the matching init returns null, so the init
 * calls must come first. A repeated init replaces the earlier module.
 */
package com.welvotra.geeksterink.modules;

import com.welvotra.geeksterink.modules.interfaces.GActionHandler;
import com.welvotra.geeksterink.modules.interfaces.GPreferences;
import com.welvotra.geeksterink.modules.interfaces.GValidator;

public class ModuleProvider {

    private static ModuleProvider instance = new ModuleProvider();

    private GValidator mValidator;
    private GPreferences mPreferences;
    private GActionHandler mActionHandler;

    /**
     *
     * Init of modules
     */

    public void initValidatorModule(GValidator validator) {
        mValidator = validator;
    }

    public void initPreferencesModule(GPreferences preferences) {
        mPreferences = preferences;
    }

    public void initActionHandlerModule(GActionHandler actionHandler) {
        mActionHandler = actionHandler;
    }

    /**
     *
     * Getters of modules
     */

    public GPreferences getPreferencesModule() {
        return mPreferences;
    }

    public GValidator getValidatorModule() {
        return mValidator;
    }

    public GActionHandler getActionHandlerModule() {
        return mActionHandler;
    }


    public static ModuleProvider get() {
        return instance;
    }

}
