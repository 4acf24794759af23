/*
 * Two static helpers: one compares character sequences by their text, with null counted as empty,
 * and one reads a text asset from an Android context into one string.
 */
package assetutil;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {
	public static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
		// null is treated as an empty string
		if (cs1 == null) {
			cs1 = "";
		}
		if (cs2 == null) {
			cs2 = "";
		}
		// String.valueOf uses toString, so a StringBuilder and a String with the same characters
		// compare equal.
		return String.valueOf(cs1).equals(String.valueOf(cs2));
	}

	public static String readAsset(final Context context, final String assetsPath) {
		if (context == null || assetsPath == null) {
			return null;
		}

		final StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			// Assets are decoded as UTF-8; readLine strips line endings, so each line, including
			// the last, gets "\n".
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetsPath), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (final IOException e) {
				}
			}
		}

		// After an IOException, whatever text was read, possibly empty, is returned; null comes
		// only from null arguments.
		return builder.toString();
	}
}
