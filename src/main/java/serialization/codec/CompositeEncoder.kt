/*
 * Declares the writes used while a composite value is open. There is one method per primitive
 * kind, plus serializable, nullable and inline element writes, and each method addresses an
 * element by its index. endStructure closes a composite opened through Encoder.beginStructure or
 * beginCollection. Some methods take a p1_2 descriptor instead of e_2.
 */
package serialization.codec

import jg.d_2
import jg.l_2
import kg.e_2
import mg.p1_2

/**
 * Encodes the properties or elements of a composite entity.
 */
public interface CompositeEncoder
{
	public fun shouldEncodeElementDefault(descriptor : e_2) : Boolean
	public fun encodeBooleanElement(descriptor : e_2, index : Int, value : Boolean)
	public fun encodeByteElement(descriptor : p1_2, index : Int, value : Byte)
	public fun encodeShortElement(descriptor : p1_2, index : Int, value : Short)
	// Unlike most element writes, this one takes the descriptor last, so positional callers pass
	// index, value, descriptor.
	public fun encodeIntElement(index : Int, value : Int, descriptor : e_2)
	public fun encodeLongElement(descriptor : e_2, index : Int, value : Long)
	public fun encodeFloatElement(descriptor : e_2, index : Int, value : Float)
	public fun encodeDoubleElement(descriptor : p1_2, index : Int, value : Double)
	public fun encodeCharElement(descriptor : p1_2, index : Int, value : Char)
	// Like encodeIntElement, this takes the descriptor last.
	public fun encodeStringElement(index : Int, value : String, descriptor : e_2)
	
	public fun encodeNullableSerializableElement(descriptor : e_2,
		index : Int,
		serializer : d_2,
		value : Any?)
	
	public fun <T> encodeSerializableElement(descriptor : e_2,
		index : Int,
		serializer : l_2<in T>,
		value : T)
	
	public fun encodeInlineElement(descriptor : p1_2, index : Int) : Encoder
	public fun endStructure(descriptor : e_2)
}
