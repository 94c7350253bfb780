/*
 * Parse installation subclass that reads a website field and lists field-name constants for
 * installation records.
 */
package com.welvotra.geeksterink.model;

import com.parse.ParseClassName;
import com.parse.ParseInstallation;

/**
 * Custom ParseObject
 */
@ParseClassName("Installation")
public class GInstallation extends ParseInstallation {

    public String getWebsite() {
        return getString(Keys.WEBSITE);
    }

    public static class Keys {
        public static final String USER = "user";
        public static final String WEBSITE = "website";
        public static final String CHANNEL = "channel";
        public static final String OBJECT_ID = "objectId";
    }
}
