/*
 * Declares two menu constants, separate from the drawer's own seven-entry MenuItems enum.
 */
package com.welvotra.geeksterink.activity.menu;

public enum GMenu {
    MY_PHOTOS, MY_DRIPS
}
