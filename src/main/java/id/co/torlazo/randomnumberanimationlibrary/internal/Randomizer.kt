/*
 * Replaces every character from '0' to '9' with a digit drawn from SecureRandom and keeps all
 * other characters, so "12:3a" might become "84:0a".
 */
package id.co.torlazo.randomnumberanimationlibrary.internal

import java.security.SecureRandom

internal class Randomizer {

    private val random = SecureRandom()

    internal fun randomize(numbers: CharSequence): String {
        return numbers.map { c ->
            if (c in '0'..'9') {
                getRandomNumberChar()
            } else {
                c
            }
        }.joinToString("")
    }

    private fun getRandomNumberChar(): Char {
        // nextInt(10) yields 0 to 9, which forDigit maps to '0' to '9' in radix 10.
        return Character.forDigit(random.nextInt(10), 10)
    }
}
