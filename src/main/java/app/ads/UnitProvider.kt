/*
 * Singleton function that does nothing, usable wherever a () -> Unit is expected.
 */
package app.ads

object UnitProvider : () -> Unit {
    override fun invoke() {
    }
}
