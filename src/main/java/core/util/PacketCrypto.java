package core.util;

/**
 * 封包加密<br>
 * 以密钥循环异或，加密与解密为同一运算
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
			data[i] ^= key[i % key.length];
		}
	}
}
