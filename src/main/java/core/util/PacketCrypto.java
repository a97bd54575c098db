/*
 * XOR-ciphers bytes with a repeating key and inflates zlib data. decrypt takes the key off the
 * packet head and reuses encrypt, since applying the same XOR twice restores the input.
 */
package core.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 封包加密与解压<br>
 * 以密钥循环异或，加密与解密为同一运算；推送包体加密时，包体开头为 byte 密钥长度加密钥（ASCII），其后为密文。
 * 压缩为 zlib（Deflater/Inflater）。
 *
 */
public final class PacketCrypto {

	private PacketCrypto() {
	}

	/**
	 * 就地加密 data 的前 length 个字节
	 */
	public static void encrypt(byte[] data, int length, byte[] key) {
		if (data == null || key == null || key.length == 0) {
			return;
		}
		int count = Math.min(length, data.length);
		for (int i = 0; i < count; i++) {
			// Example: with a 3-byte key, byte 4 is XORed with key[1].
			data[i] ^= key[i % key.length];
		}
	}

	/**
	 * 解密推送包体，返回明文
	 */
	public static byte[] decrypt(byte[] data) {
		// & 0xFF reads the length as 0 to 255; a length of 0 returns the body unchanged.
		int keyLength = data[0] & 0xFF;
		byte[] key = Arrays.copyOfRange(data, 1, 1 + keyLength);
		byte[] plain = Arrays.copyOfRange(data, 1 + keyLength, data.length);
		encrypt(plain, plain.length, key);
		return plain;
	}

	/**
	 * 解压 data 的前 length 个字节
	 */
	public static byte[] decompress(byte[] data, int length) {
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, Math.min(length, data.length));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				// Stops when more input or a dictionary is needed, so truncated input returns what
				// was inflated instead of looping.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			// end frees the native zlib memory, also on the error path.
			inflater.end();
		}
		return out.toByteArray();
	}
}
