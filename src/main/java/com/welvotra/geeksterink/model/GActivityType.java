/*
 * Names the two activity types and maps each to the string stored in Parse.
 */
package com.welvotra.geeksterink.model;

public enum GActivityType {
    LIKE("like"),
    COMMENT("comment");

    String value;

    GActivityType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static GActivityType parse(String value) {
        // The value must be non-null; "like" maps to LIKE, "comment" to COMMENT, and any other
        // string gives null.
        return value.equals(LIKE.value) ? LIKE : value.equals(COMMENT.value) ? COMMENT : null;
    }
}
