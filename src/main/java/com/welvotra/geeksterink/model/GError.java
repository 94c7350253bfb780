/*
 * Declares an empty class with no fields or methods.
 */
package com.welvotra.geeksterink.model;

public class GError {
}
