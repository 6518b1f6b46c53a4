/*
 * Base64 codec over the standard alphabet. encode turns each 3 input bytes into 4 characters, pads
 * with '=' and adds a newline after every 72 input bytes. decode strips those newlines, maps
 * characters back through the alphabet and stops at the first character outside it.
 */
package infrastructure.game.assets;

/**
 * Encodes and decodes Base64 data.
 * 
 */
public final class Base64
{

	static byte[] encodeTable = new byte[64];
	static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	static
	{
		for (int i = 0; i < 64; i++)
			encodeTable[i] = (byte) alphabet.charAt(i);
	}

	public final static String encode(byte[] input)
	{
		int length = input.length;
		// Size is 4 characters per started 3-byte group plus one per newline; for example 5 bytes
		// need 8, and 144 bytes need 192 + 2 = 194.
		byte[] dest = new byte[((length + 2) / 3 * 4) + (length / 72)];
		byte end = 0;
		byte current = 0;
		int offset = 0;
		int col = 0;
		int lineLength = 0;

		for (int i = 0; i < length; i++)
		{
			current = input[i];

			// offset is the position within the current 3-byte group, and end holds the previous
			// byte, whose low bits finish the next character.
			switch (++offset)
			{
				case 1:
					dest[col++] = encodeTable[(current >> 2) & 0x3f];
					break;

				case 2:
					dest[col++] = encodeTable[((current >> 4) & 0xf) | ((end << 4) & 0x30)];
					break;

				case 3:
					dest[col++] = encodeTable[((current >> 6) & 0x3) | ((end << 2) & 0x3c)];
					dest[col++] = encodeTable[current & 0x3f];
					offset = 0;
					break;
			}
			if (++lineLength >= 72)
			{
				dest[col++] = '\n';
				lineLength = 0;
			}
			end = current;

		}

		// One leftover byte gives two characters and "==", two give three characters and "="; for
		// example the single byte 0x4D gives 19 ('T'), then 16 ('Q'), and encodes as "TQ==".
		switch (offset)
		{

			case 1:
				dest[col++] = encodeTable[(end << 4) & 0x30];
				dest[col++] = '=';
				dest[col++] = '=';
				break;

			case 2:
				dest[col++] = encodeTable[(end << 2) & 0x3c];
				dest[col++] = '=';
				break;
		}

		return new String(dest);
	}

	public static byte[] decode(String encoded)
	{
		// encode breaks its output into lines, which are joined again before decoding.
		encoded = encoded.replace("\n", "");
		int padding = 0;

		if (encoded.endsWith("="))
			padding++;

		if (encoded.endsWith("=="))
			padding++;

		// Each 4 characters give 3 bytes, less one per '='; "TQ==" gives 3 - 2 = 1 byte.
		byte[] decoded = new byte[((encoded.length() + 3) / 4 * 3) - padding];

		try
		{
			int j = 0;

			for (int i = 0; i < encoded.length(); i++)
			{
				int c = alphabet.indexOf(encoded.charAt(i));

				// Decoding stops at the first character outside the alphabet, such as "=".
				if (c == -1)
					break;

				// Each character adds 6 bits. Its place in the 4-character group decides how they
				// split between the current byte and the start of the next one.
				switch (i % 4)
				{
					case 0:
						decoded[j] = (byte) (c << 2);
						break;

					case 1:
						decoded[j++] |= (byte) ((c >> 4) & 0x3);
						// For padded input this write can go one past the shorter array, as with
						// "TQ==" at the second character; the catch below ends decoding with the
						// bytes already complete.
						decoded[j] = (byte) (c << 4);
						break;

					case 2:
						decoded[j++] |= (byte) ((c >> 2) & 0xf);
						decoded[j] = (byte) (c << 6);
						break;

					case 3:
						decoded[j++] |= (byte) (c & 0x3f);
						break;
				}
			}

		} catch (ArrayIndexOutOfBoundsException e)
		{
			// Decoding is done
		}
		return decoded;
	}

}
