/*
 * Parses a decimal string to Int, throwing NumberFormatException on invalid or out-of-range input.
 */
package app.privacy

object ToInt : (String) -> Int {
    override fun invoke(value: String): Int = Integer.parseInt(value)
}
