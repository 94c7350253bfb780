package com.welvotra.geeksterink.modules.interfaces;

/**
 * Flags about the user of this device: drawer onboarding and login state. Each setter overwrites
 * the stored value.
 */
public interface GPreferences {

    /**
     * Checks if logged user has learned navigation drawer.
     *
     * @return True if user learned navigation drawer.
     */
    boolean isUserLearnedDrawer();

    /**
     * Sets if logged user learned navigation drawer.
     */
    void setUserLearnedDrawer(boolean isLearned);

    /**
     * Checks if a user is logged into this device.
     *
     * @return True if user is logged; False otherwise.
     */
    boolean isUserLoggedIn();

    /**
     * Sets logged user to logged or non logged state.
     */
    void setUserLoggedIn(boolean isLogged);
}
