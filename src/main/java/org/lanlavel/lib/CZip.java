/*
 * Extracts every entry of a zip file under one directory, creating parent folders as needed and
 * overwriting existing files. An IOException stops extraction partway and leaves the entries
 * already written in place.
 */
package org.lanlavel.lib;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压更新包.
 */
public class CZip {

	//把 zipPath 解压到 destDir 下; 落在 destDir 之外的条目跳过
	public static void unZipFile(String zipPath, String destDir) throws IOException
	{
		File dest = new File(destDir);
		// The trailing separator makes the prefix check exact: with destDir /data/up, an entry
		// resolving to /data/update/x does not match /data/up/.
		String destPath = dest.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(destPath)) {
					Log.d("error", "[dmx] invalid zip entry:" + entry.getName());
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parents are created here as well as for directory entries, because an archive
				// may list a file before its folder, or without it.
				File parent = out.getParentFile();
				if (!parent.exists())
					parent.mkdirs();
				InputStream is = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int len;
					while ((len = is.read(buf)) != -1)
						fos.write(buf, 0, len);
				} finally {
					fos.close();
					is.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
