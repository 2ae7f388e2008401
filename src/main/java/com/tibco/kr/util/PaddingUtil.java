package com.tibco.kr.util;

/**
 * Padding<br>
 * 문자열의 길이를 맞추기 위해 사용됩니다.(space padding)
 * 숫자를 문자열로 padding 합니다.(zero padding)
 */
public final class PaddingUtil {

	private final static byte[] stringPad = "                                                     ".getBytes();
	private final static int stringPadLen =  stringPad.length;
	private final static byte[] numberPad = "00000000000000000000000000000000000000000000000000000".getBytes();
	private final static int numberPadLen =  numberPad.length;

	/**
	 * 문자열의 길이를 몇으로 맞출지(space padding)
	 *
	 * @param val
	 * @param length
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public static String padSpace(String val, int length) throws IndexOutOfBoundsException {

		if (val == null) {
			val = "";
		}

		int len = val.getBytes().length;

		if (len == length) {
			return val;
		}
		else if (len < length) {
			StringBuffer buf = new StringBuffer();
			int quotient = (length - len) / stringPadLen;
			int rem = (length - len) % stringPadLen;
			buf.append(val);
			for (int i = 0; i < quotient; i++) {
				buf.append(new String(stringPad));
			}
			if (rem > 0) {
				buf.append(new String(stringPad, 0, rem));
			}

			return buf.toString();
		}

		throw new IndexOutOfBoundsException(
			"padding string too big " + val.getBytes().length + " > " + length);
	}

	/**
	 * 숫자를 문자열로 변환하고 길이를 몇으로 맞출지(zero padding)
	 *
	 * @param val
	 * @param length
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public static String padZero(int val, int length) throws IndexOutOfBoundsException {
		return padZero(val+"", length);
	}

	/**
	 * 숫자를 문자열로 변환하고 길이를 몇으로 맞출지(zero padding)
	 *
	 * @param val
	 * @param length
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	public static String padZero(long val, int length) throws IndexOutOfBoundsException {
		return padZero(val+"", length);
	}

	/**
	 * 문자열의 길이를 몇으로 맞출지 (zero padding)
	 *
	 * @param val
	 * @param length
	 * @return
	 * @throws IndexOutOfBoundsException
	 */
	private static String padZero(String val, int length) throws IndexOutOfBoundsException {

		if (val == null) {
			val = "";
		}

		int len = val.length();

		if (len >= length) {
			return val;
		}
		else {
			StringBuffer buf = new StringBuffer();

			// 음수일 경우 '-'를 붙여 줌 ('-'도 길이에 포함되므로 0 의 개수는 그대로)
			if (val.startsWith("-")) {
				buf.append("-");
				val = val.substring(1);
			}

			int quotient = (length - len) / numberPadLen;
			int rem = (length - len) % numberPadLen;

			for (int i = 0; i < quotient; i++) {
				buf.append(new String(numberPad));
			}

			if (rem > 0) {
				buf.append(new String(numberPad, 0, rem));
			}

			buf.append(val);

			if (buf.length() > length) {
				throw new IndexOutOfBoundsException(
					"padding number length too big " + buf.length() + " > " + length);
			}

			return buf.toString();

		}
	}


}
