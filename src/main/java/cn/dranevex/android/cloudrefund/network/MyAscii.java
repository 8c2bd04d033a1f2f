/*
 * Builds Base64 text from a string without using a library: each char becomes eight bits, the bits
 * are padded with zeros to a multiple of six, and each six-bit group indexes the standard
 * alphabet. No '=' padding is added. For example, "A" (65) gives 01000001, padded to 010000010000,
 * which splits into 16 and 16 and encodes as "QQ".
 */
package cn.dranevex.android.cloudrefund.network;

public class MyAscii {
	private static final char[] base64index = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Writes bits from index 7 downward, so the result is always eight characters with leading
	 * zeros, e.g. 5 gives 00000101.
	 */
	private static String toBinary(int i) {
		int[] b = new int[8];
		String s;
		if (i == 0) {
			s = "00000000";
		} else {
			int dig = 7;
			while (i > 0) {
				b[dig] = i % 2;
				i >>= 1;
				dig--;
			}
			StringBuffer s1 = new StringBuffer(8);
			for (int temp : b) {
				s1.append(String.valueOf(temp));
			}
			s = s1.toString();
		}

		return s;
	}

	private static int[] toArray(String s) {
		char[] chars = s.toCharArray();
		int[] num = new int[chars.length];
		for (int i = 0; i < chars.length; i++) {
			num[i] = (int) chars[i];
		}
		return num;
	}

	/**
	 * Reads a string of '0' and '1' as binary by shifting each digit by its distance from the
	 * right end: "010000" gives 1<<4 = 16.
	 */
	private static int to64Int(String s) {
		char[] ch_array = s.toCharArray();
		int sum = 0;
		for (int i = 0, j = ch_array.length - 1; i < ch_array.length; i++, j--) {
			sum += (ch_array[i] - 48) << j;
		}

		return sum;

	}

	private static char base64Index(int i) {
		return base64index[i];
	}

	/**
	 * the core method of the ascii64
	 */
	public static String base64(String s) {
		int[] int_array = toArray(s);
		StringBuffer binary = new StringBuffer(int_array.length * 8);
		for (int temp : int_array) {
			binary.append(toBinary(temp));
		}

		int next = 0;
		// Zero bits are appended only when the total is not a multiple of six: 8 bits need 4 more,
		// and 16 bits need 2.
		if (binary.length() % 6 != 0) {
			next = 6 - binary.length() % 6;
		}
		for (; next > 0; next--) {
			binary.append('0');
		}
		String bitString = binary.toString();
		int time = bitString.length() / 6;

		StringBuffer b64 = new StringBuffer(time);
		for (int i = 0; i < time; i++) {
			String c = bitString.substring(i * 6, (1 + i) * 6);
			b64.append(base64Index(to64Int(c)));
		}

		return b64.toString();
	}

}
