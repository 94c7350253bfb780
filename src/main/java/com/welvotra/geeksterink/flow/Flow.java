/*
 * Declares a startable flow, a key name "VM", and an enumeration of identifiers for the app's view
 * models.
 */
package com.welvotra.geeksterink.flow;

public interface Flow {

    String VM = "VM";

    void start();

    enum AppVM {
        MAIN_VM,
        LOGIN_VM,
        MENU_VM,
        UPLOAD_IMAGE_VM,
        COMMENTS_VM,
        DETAILS_VM,
        FEED_VM,
        FAV_VM,
        ARTIST_VM,
        CITY_VM,
        TAGS_VM,
        PROFILE_TABS_VM,
        FEED_TABS_VM,SEARCH_VM,
        PHOTO_VM,
        DRIPS_VM,
        PROFILE_VM,
        TAG_VM,
        PROFILE_PHOTO_VM, STUB, NOTIFICATIONS_DETAILS_VM, SEARCH_TABS_VM
    }
}
