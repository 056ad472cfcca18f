/*
 * Loads and initializes a class by name, and sets the shared flag to true only if Class.forName
 * does not throw.
 */
package app.ads

import kotlin.jvm.internal.Ref

class ClassLoadAction(className: String, result: Ref.BooleanRef) : () -> Unit {
    val className = className
    val result = result
    override fun invoke() {
        Class.forName(className)
        result.element = true
    }
}
