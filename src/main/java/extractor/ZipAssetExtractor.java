package extractor;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies a zip from the assets into the app's files directory and unzips it into a directory of
 * the same name without ".zip" (sound_effect.zip → files/sound_effect/).
 */
public class ZipAssetExtractor {
	private final Context context;

	public ZipAssetExtractor(Context context) {
		this.context = context;
	}

	/** @return true if the asset can be opened */
	public boolean existsAsset(String assetName) {
		try {
			context.getAssets().open(assetName).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * アセットのzipをfilesディレクトリへコピーして解凍する。コピーしたzipは解凍後に削除する。
	 * @return true when every entry was written
	 */
	public boolean copyAndUnzip(String assetName) {
		// The zip is copied to a file and read back from there; the finally block removes that
		// copy whether unzipping worked or not.
		File filesDir = context.getFilesDir();
		File zipFile = new File(filesDir, assetName);
		// Only a trailing ".zip" is cut, so "sound_effect.zip" gives files/sound_effect.
		File destDir = new File(filesDir, assetName.replaceFirst("\\.zip$", ""));
		try {
			InputStream in = context.getAssets().open(assetName);
			try {
				copy(in, zipFile);
			} finally {
				in.close();
			}
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null) {
					File out = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						out.mkdirs();
					} else {
						// A zip may list a file without listing its directory, so the parent is
						// made here.
						out.getParentFile().mkdirs();
						// copy does not close zin, because the next entry is read from the same
						// stream.
						copy(zin, out);
					}
					zin.closeEntry();
				}
			} finally {
				zin.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			zipFile.delete();
		}
	}

	/** Deletes the directory and everything under it; a missing path is left as it is. */
	public static void deleteDirectory(String path) {
		File dir = new File(path);
		// listFiles gives null for a missing path or a plain file, so a plain file is just
		// deleted.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child.getPath());
			}
		}
		// Children are deleted first, because a directory that still has entries is not deleted.
		dir.delete();
	}

	/**
	 * Closes only the output; the caller owns the input stream.
	 */
	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
