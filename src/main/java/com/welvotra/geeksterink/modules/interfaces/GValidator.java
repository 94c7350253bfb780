/*
 * Declares boolean checks for email, password, username, bio and website, plus one combined check
 * over the registration fields.
 */
package com.welvotra.geeksterink.modules.interfaces;

public interface GValidator {

    boolean validateEmail(String email);

    boolean validatePassword(String password);

    boolean validateRegistrationData(String email, String username, String password);

    boolean validateUsername(String username);

    boolean validateBio(String bio);

    boolean validateWebsite(String website);
}
