/*
 * Stand-in for ML Kit language identification, which is not served: hands out the
 * LanguageIdentifier of this folder.
 */
package com.google.mlkit.nl.languageid;

public class LanguageIdentification {

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
