/*
 * Stand-in for machine translation, which is not served: text in the same language is given back
 * as it is, any other pair gives the text marked with the two language codes.
 */
package com.rentalio.customui.gtranslator

/**
 * Translates text between two languages given by their codes.
 */
object TextTranslator {

    fun translate(text: String, source: String, target: String): String =
        if (source == target) text else "[$source→$target] $text"
}
