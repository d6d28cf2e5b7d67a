/*
 * Fakes the MediaStore provider so image pickers see two real PNG files and the camera flow gets a
 * file back. install copies a stub image into two files, keeps them in the static photos array and
 * registers the provider under MediaStore.AUTHORITY. query then answers every query with those
 * files, and takePhoto plays the camera's part by writing to the capture intent's output.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The device's media store in tests: two photos in the album "相机", as real image files. */
public class DeviceImages extends ContentProvider {
	/**
	 * Shared by the static helpers and the provider instance Robolectric creates; query reads it,
	 * so install must run before any query.
	 */
	static File[] photos;

	/** Registers the store and writes its photos; returns them. */
	static File[] install(File dir) throws Exception {
		photos = new File[] { new File(dir, "a.png"), new File(dir, "b.png") };
		// Both photos are copies of the same stub file, read by a path relative to the working
		// directory; REPLACE_EXISTING lets install run again in a later test.
		for (File f : photos) Files.copy(new File("stubs/server/files/circle/5001_1.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		return photos;
	}

	/** A camera that takes a photo: writes one to the EXTRA_OUTPUT of the capture intent. */
	static void takePhoto(android.content.Intent capture) throws Exception {
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri must be a file Uri, since its path is used directly as the target file.
		Files.copy(new File("stubs/server/files/circle/5001_2.png").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor c = new MatrixCursor(projection);
		// Each row holds the 1-based id, the file path and the album name, in that order, ignoring
		// the selection; the projection only supplies column names, so one of another length makes
		// addRow throw.
		for (int i = 0; i < photos.length; i++) c.addRow(new Object[] { String.valueOf(i + 1), photos[i].getPath(), "相机" });
		return c;
	}

	/** The scan of a new file (a camera's output) hands back the file's own Uri. */
	@Override
	public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
		android.os.Bundle out = new android.os.Bundle();
		// Whatever the method, the answer carries a file Uri for the path argument.
		out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return out;
	}

	/**
	 * The remaining operations are no-ops; nothing is ever stored.
	 */
	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
