/*
 * Wraps a nonzero install error code in an ApiException whose Status message is built from the
 * code, plus a readable message and reference anchor when both InstallErrorCodes tables hold an
 * entry for it; the second constructor passes an existing Status through unchanged.
 */
package app.install;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import installcodes.InstallErrorCodes;
import util.HashCombiner;

import java.util.HashMap;
import java.util.Locale;

public final class InstallErrorException extends ApiException {
	public InstallErrorException(int errorCode) {
		super(new Status(errorCode, buildMessage(errorCode), null));
		// The zero check can only run after super, so a message is still built for 0 before the
		// exception is thrown.
		if (errorCode == 0) {
			throw new IllegalArgumentException("errorCode should not be 0.");
		}
	}

	private static String buildMessage(int errorCode) {
		Locale locale = Locale.getDefault();
		Integer code = errorCode;
		HashMap messages = InstallErrorCodes.messages;
		Integer key = errorCode;
		HashMap anchors;
		String details;
		// Both maps must contain the code; if either lacks it, the detail is empty, e.g. code -6
		// yields "Install Error(-6): ".
		if (messages.containsKey(key) && (anchors = InstallErrorCodes.anchors).containsKey(key)) {
			details = HashCombiner.concat((String) messages.get(key),
					" (https://developer.android.com/reference/com/google/android/play/core/install/model/InstallErrorCode#",
					(String) anchors.get(key), ")");
		} else {
			details = "";
		}
		return String.format(locale, "Install Error(%d): %s", code, details);
	}

	public InstallErrorException(Status status) {
		super(status);
	}
}
