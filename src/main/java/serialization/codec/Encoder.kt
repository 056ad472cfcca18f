/*
 * Declares the write side of the codec: primitive and enum writes, null markers, inline encoders,
 * and entry points that return a CompositeEncoder for structures and collections. EncoderHelper
 * writes values that may be null.
 */
package serialization.codec

import fg.g_2
import jg.d_2
import jg.l_2
import kg.e_2

public interface Encoder
{
	public val serializersModule : g_2
	public fun encodeNotNullMark()
	public fun encodeNull()
	public fun encodeBoolean(value : Boolean)
	public fun encodeByte(value : Byte)
	public fun encodeShort(value : Short)
	public fun encodeInt(value : Int)
	public fun encodeLong(value : Long)
	public fun encodeFloat(value : Float)
	public fun encodeDouble(value : Double)
	public fun encodeChar(value : Char)
	public fun encodeString(value : String)
	public fun encodeEnum(enumDescriptor : e_2, index : Int)
	public fun encodeInline(inlineDescriptor : e_2) : Encoder
	
	public fun <T> encodeSerializableValue(serializer : l_2<in T>, value : T)
	public fun beginCollection(descriptor : e_2) : CompositeEncoder
	public fun beginStructure(descriptor : e_2) : CompositeEncoder
	
	public object EncoderHelper
	{
		@JvmStatic
		public fun encodeNullableSerializableValue(encoder : Encoder, serializer : d_2, value : Any?)
		{
			// When descriptor.b() returns true, the serializer receives the value directly, null
			// included, and no marker is written.
			if(serializer.descriptor.b())
			{
				encoder.encodeSerializableValue(serializer, value)
				return
			}
			// Otherwise null is written only as encodeNull, and a non-null value is preceded by
			// encodeNotNullMark, which matches Decoder.decodeNotNullMark.
			if(value == null) encoder.encodeNull()
			else
			{
				encoder.encodeNotNullMark()
				encoder.encodeSerializableValue(serializer, value)
			}
		}
	}
}
