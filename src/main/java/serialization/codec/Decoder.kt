package serialization.codec

import fg.g_2
import jg.c_2
import kg.e_2

/**
 * Core decoder interface that is used to decode primitive values, inline values and structures.
 *
 * The family of `decodeXXX` methods should decode a value of the corresponding type.
 * Structured types are decoded with the call to [beginStructure] that
 * returns a separate instance of [CompositeDecoder].
 *
 * @see Encoder
 */
public interface Decoder
{
	public val serializersModule : g_2
	
	// Call before reading a nullable value. True means a value follows; false means decodeNothing
	// is used instead of a decodeXXX call.
	public fun decodeNotNullMark() : Boolean
	
	// The counterpart of the null written by an encoder; it is called only after decodeNotNullMark
	// returned false.
	public fun decodeNothing()
	
	public fun decodeBoolean() : Boolean
	public fun decodeByte() : Byte
	public fun decodeShort() : Short
	public fun decodeInt() : Int
	public fun decodeLong() : Long
	public fun decodeFloat() : Float
	public fun decodeDouble() : Double
	public fun decodeChar() : Char
	public fun decodeString() : String
	
	/**
	 * Returns a [Decoder] for the inline value described by [inlineDescriptor].
	 */
	public fun decodeInline(inlineDescriptor : e_2) : Decoder
	
	/**
	 * Decodes value with given [deserializer]
	 */
	public fun <T> decodeSerializableValue(
		deserializer : c_2<T>
	) : T
	
	/**
	 * Returns an instance of [CompositeDecoder] to decode given structure
	 * and its children.
	 * Structure decoding should be finished by calling [CompositeDecoder.endStructure].
	 */
	public fun beginStructure(
		descriptor : e_2
	) : CompositeDecoder
	
	/**
	 * Decodes enum value and returns its index in the originating [enumDescriptor].
	 */
	public fun decodeEnum(enumDescriptor : e_2) : Int
}
