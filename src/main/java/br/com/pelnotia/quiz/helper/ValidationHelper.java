/*
 * Treats a string made only of whitespace as empty; trim runs first, so the argument must not be
 * null.
 */
package br.com.pelnotia.quiz.helper;

import android.text.TextUtils;

public final class ValidationHelper {

	private ValidationHelper() {

	}

	public static boolean isEmpty(final String string) {
		return TextUtils.isEmpty(string.trim());
	}

}
