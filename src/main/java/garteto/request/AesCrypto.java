/*
 * Encrypts and decrypts strings with AES in CBC mode and PKCS7 padding, exchanging ciphertext as
 * Base64. Each static entry point builds a fresh instance whose key is the MD5 digest of the
 * passphrase, which is 16 bytes and so an AES-128 key, and whose IV is a fixed 16-byte block. The
 * instance initializes the cipher for one direction and runs doFinal. Decryption failures are
 * logged and yield null, while encryption failures are logged and rethrown as RuntimeException.
 * Text is turned into bytes and back with the platform default charset in both directions.
 */
package garteto.request;

import android.util.Base64;

import com.obdator.engine.common.AppLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCrypto {

	private static String HASH_ALGORITHM = "MD5";
	private static String ALGORITHM = "AES";
	private static String TRANSFORMATION = "AES/CBC/PKCS7Padding";
	
	private SecretKey key;
	private IvParameterSpec iv;
	private Cipher cipher;
	
	private AesCrypto(String passphrase) {
		byte[] keyData = md5(passphrase);
		// msg starts with the padding message so the NoSuchPaddingException branch logs it; the
		// algorithm branch overwrites it.
		String msg = "No such padding PKCS7";
		try {
			cipher = Cipher.getInstance(TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
            msg = "No such algorithm " + ALGORITHM;
            AppLog.warn(msg, e);
		} catch (NoSuchPaddingException e) {
            AppLog.warn(msg, e);
        }

		key = new SecretKeySpec(keyData, ALGORITHM);
		// Encryption and decryption both use these same bytes, so altering them means data saved
		// earlier no longer decrypts to its original text.
		iv = new IvParameterSpec(new byte[] {
				0x20, 0x32, 0x18,
				0x72, 0x7F, 0x2D,
				0x51, 0x1C, 0x54,
				0x44, 0x30, 0x19,
				0x42, 0x01, 0x31,
				0x12
				});
	}
	
	public static String decrypt(String passphrase, String encryptedBase64) {
		AesCrypto cipher = new AesCrypto(passphrase);
		// Base64.DEFAULT decoding also accepts the unwrapped output of encryptToBase64. Malformed
		// input makes Base64.decode throw IllegalArgumentException, which propagates to the
		// caller.
		byte[] data = Base64.decode(encryptedBase64, Base64.DEFAULT);
		return cipher.decryptToString(data);
	}

	
	private byte[] md5(String text) {
		byte[] b = null;
		try {
			b = MessageDigest.getInstance(HASH_ALGORITHM).digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
            AppLog.warn("No such algorithm " + HASH_ALGORITHM, e);
		} catch (UnsupportedEncodingException e) {
            AppLog.warn("Unsupported encoding " + HASH_ALGORITHM, e);
		}
		return b;
	}
	
	
	
	
	private byte[] decryptBytes(byte[] data) {

		String msg = "Invalid key";
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			// Once init succeeds, msg switches so that an IllegalStateException from doFinal,
			// whose branch below sets no message, is logged with this text.
			msg = "Illegal State Exception decrypting";
		} catch (InvalidKeyException e) {
            AppLog.warn(msg, e);
			return null;
		} catch (InvalidAlgorithmParameterException e) {
			msg = "Invalid alrogithm " + ALGORITHM;
            AppLog.warn(msg, e);
			return null;
		}

		Exception error;
		try {
			return cipher.doFinal(data);

		} catch (IllegalBlockSizeException e) {
			error = e;
			msg = "Illegal block size";
		} catch (BadPaddingException e) {
			error = e;
			msg = "Bad padding";
		} catch (IllegalStateException e) {
			error = e;
		}
        AppLog.warn(msg, error);
		return null;
	}

	
	
	
	  public static String encrypt(String passphrase, String data) {
		  AesCrypto cipher = new AesCrypto(passphrase);
	      return cipher.encryptToBase64(data.getBytes());
	  }
	  
	  private String decryptToString(byte[] data) {
		  byte[] decrypted = decryptBytes(data);
		  if (decrypted != null) {
			  return new String(decrypted);
		  }
		  
		  return null;
	  }
	  
	  private String encryptToBase64(byte[] data) {
		  byte[] encrypted = encryptBytes(data);
		  String data64 = Base64.encodeToString(encrypted, Base64.NO_WRAP); 
		  return data64;
	  }

	  private byte[] encryptBytes(byte[] data) {
			String msg = "Illegal State Exception encrypting";
			Exception error;
			try {
				// init runs again on every call, so the cipher's mode always matches the direction
				// being run.
				cipher.init(Cipher.ENCRYPT_MODE, key, iv);
				return cipher.doFinal(data);
			} catch (InvalidKeyException e) {
				error = e;
				msg = "Invalid key";
			} catch (InvalidAlgorithmParameterException e) {
				error = e;
				msg = "Invalid algorithm " + ALGORITHM;
			} catch (IllegalBlockSizeException e) {
				error = e;
				msg = "Illegal block size";
			} catch (BadPaddingException e) {
				error = e;
				msg = "Bad padding";
			} catch (IllegalStateException e) {
				error = e;
			}
            AppLog.warn(msg, error);
			throw new RuntimeException(msg, error);
		}
}
