/*
 * Declares a callback type that has no methods to implement.
 */
package com.welvotra.geeksterink.activity.feed.controllers;

public interface ProfilePhotosCallbacks {
}
