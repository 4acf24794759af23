/*
 * Static logging hooks that take a message and optionally a tag. Every method body is empty, so no
 * call writes anything, though callers still build their message strings before calling.
 */
package app.util;

/**
 * Logging hooks; all output is disabled.
 */
public class AppLog {

	public static final void traceMessage(final String message) {
	}

	public static final void traceTagged(final String tag, final String message) {
	}

	public static final void debugMessage(final String message) {
	}

	public static final void debugTagged(final String tag, final String message) {
	}

	public static final void infoMessage(final String message) {
	}

	public static final void infoTagged(final String tag, final String message) {
	}

	public static final void warnMessage(final String message) {
	}

	public static final void warnTagged(final String tag, final String message) {
	}

	public static final void errorTagged(final String tag, final String message) {
	}
}
