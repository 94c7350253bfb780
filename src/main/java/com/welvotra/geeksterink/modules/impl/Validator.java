/*
 * Checks profile and registration input with simple rules. A password needs at least five
 * characters and no space, and a username needs at least two characters. An email must match
 * Android's Patterns.EMAIL_ADDRESS, while bio and website only need to be non-null.
 */
package com.welvotra.geeksterink.modules.impl;

import android.util.Patterns;

import com.welvotra.geeksterink.modules.interfaces.GValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator implements GValidator {

    @Override
    public boolean validatePassword(String password) {
        return password != null && password.length() > 4 && !password.contains(" ");
    }

    @Override
    public boolean validateEmail(String email) {
        Pattern p = Patterns.EMAIL_ADDRESS;
        // matcher throws NullPointerException for a null email. This method has no null guard, so
        // callers must check first.
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public boolean validateBio(String bio) {
        return bio != null;
    }

    @Override
    public boolean validateWebsite(String website) {
        return website != null;
    }

    @Override
    public boolean validateUsername(String username) {
        return username != null && username.length() > 1;
    }

    @Override
    public boolean validateRegistrationData(String email, String username, String password) {
        // The email null check comes first so that validateEmail never receives null. Evaluation
        // stops at the first rule that fails.
        return email != null && validateUsername(username) && validatePassword(password) && validateEmail(email);
    }

}
