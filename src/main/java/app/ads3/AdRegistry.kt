/*
 * Holds a global untyped map, a history list and a mutable counter class.
 */
package app.ads3

object AdRegistry
{
	val entries = mutableMapOf<Any, Any>()
	val history = mutableListOf<Any>()
	
	class Counter(var count : Int = 0)
}
