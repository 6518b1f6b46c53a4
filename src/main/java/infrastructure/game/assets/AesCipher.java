package infrastructure.game.assets;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts strings with AES, using Base64 for the encrypted form.
 * 
 */
public final class AesCipher
{

	/**
	 * Encrypts the platform-default bytes of the string with a fixed key and returns Base64 text.
	 */
	public static String encrypt(String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		// encrypt a string of data to Base64

		SecretKeySpec key = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");

		// Plain "AES" takes the provider's default mode and padding, so both methods must agree.
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.ENCRYPT_MODE, key);

		return Base64.encode(cipher.doFinal(data.getBytes()));
	}

	public static String decrypt(String data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException
	{
		// decode an incoming Base64 string and return the decrypted result

		SecretKeySpec key = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");

		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, key);

		// Input must be the encode() output; decryption throws on bad padding or block size.
		byte[] encrypted = Base64.decode(data);

		byte[] result = cipher.doFinal(encrypted);

		return new String(result);
	}

}
