package com.lorrilio.common;

import java.util.Collection;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StringUtil {

	private StringUtil() {
	}

	public static String join(Collection<?> values, String separator) {
		return values.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	/**
	 * Splits at each occurrence of the separator, taken literally; empty pieces are kept.
	 */
	public static String[] split(String text, String separator) {
		return text.split(Pattern.quote(separator), -1);
	}
}
