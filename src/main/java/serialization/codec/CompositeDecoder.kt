package serialization.codec

import fg.g_2
import jg.c_2
import jg.d_2
import kg.e_2
import mg.p1_2

/**
 * A part of [Decoder] that is used to decode composite entities.
 * All methods of this decoder are called "decode[Kind]Element"
 * and their result is used to read properties or elements of an entity that is currently being decoded.
 *
 * @see Decoder
 * @see CompositeEncoder
 */
public interface CompositeDecoder
{
	// Each reads the element at [index] of [descriptor]. Some methods take an e_2 descriptor and
	// others a p1_2, so the argument type differs between them.
	public fun decodeBooleanElement(descriptor : e_2, index : Int) : Boolean
	public fun decodeByteElement(descriptor : p1_2, index : Int) : Byte
	public fun decodeShortElement(descriptor : p1_2, index : Int) : Short
	public fun decodeIntElement(descriptor : e_2, index : Int) : Int
	public fun decodeLongElement(descriptor : e_2, index : Int) : Long
	public fun decodeFloatElement(descriptor : e_2, index : Int) : Float
	public fun decodeDoubleElement(descriptor : p1_2, index : Int) : Double
	public fun decodeCharElement(descriptor : p1_2, index : Int) : Char
	public fun decodeStringElement(descriptor : e_2, index : Int) : String
	
	/**
	 * Decodes nullable element with given [deserializer]
	 */
	public fun decodeNullableSerializableElement(descriptor : e_2,
		index : Int,
		deserializer : d_2,
		previousValue : Any?) : Any?
	
	/**
	 * Decodes element with given [deserializer]
	 */
	public fun <T> decodeSerializableElement(descriptor : e_2,
		index : Int,
		deserializer : c_2<T>,
		previousValue : T?) : T
	
	/**
	 * Returns an instance of [Decoder] to decode element
	 * with given [index].
	 */
	public fun decodeInlineElement(descriptor : p1_2, index : Int) : Decoder
	
	/**
	 * Finishes the decoding of a composite object.
	 * @param descriptor The descriptor of a class that is being decoded.
	 */
	public fun endStructure(descriptor : e_2)
	
	// Returns the element count for the collection described by [descriptor].
	public fun decodeCollectionSize(descriptor : e_2) : Int
	
	public val serializersModule : g_2
	
	// Separate from endStructure, which finishes only one composite object; close takes no
	// descriptor.
	public fun close()
}
