/*
 * Plain stand-in of libGDX's Android backend (see README): internal files are the app's assets,
 * read through the activity's AssetManager; local files live in the app's files folder.
 */
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFiles implements Files {
	final AssetManager assets;
	final String localPath;

	AndroidFiles(AssetManager assets, String localPath) {
		this.assets = assets;
		this.localPath = localPath + "/";
	}

	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		return type == FileType.Internal ? internal(path) : type == FileType.Local ? local(path) : absolute(path);
	}

	@Override
	public FileHandle classpath(String path) {
		// Throws here, where libGDX returns a classpath file handle.
		throw new GdxRuntimeException("Classpath files are not served: " + path);
	}

	@Override
	public FileHandle internal(String path) {
		return new AssetFileHandle(new File(path));
	}

	@Override
	public FileHandle external(String path) {
		// Throws here, where libGDX returns a handle under external storage.
		throw new GdxRuntimeException("External storage is not available: " + path);
	}

	@Override
	public FileHandle absolute(String path) {
		return new FileHandle(path);
	}

	@Override
	public FileHandle local(String path) {
		return new FileHandle(new File(localPath, path));
	}

	@Override
	public String getExternalStoragePath() {
		// null and false here, where libGDX reports the real external storage path and whether it
		// is mounted.
		return null;
	}

	@Override
	public boolean isExternalStorageAvailable() {
		return false;
	}

	@Override
	public String getLocalStoragePath() {
		return localPath;
	}

	@Override
	public boolean isLocalStorageAvailable() {
		return true;
	}

	class AssetFileHandle extends FileHandle {
		AssetFileHandle(File file) {
			super(file, FileType.Internal);
		}

		@Override
		public InputStream read() {
			try {
				return assets.open(path());
			} catch (IOException e) {
				throw new GdxRuntimeException("Error reading asset: " + path(), e);
			}
		}

		@Override
		public boolean exists() {
			try {
				read().close();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public FileHandle child(String name) {
			return new AssetFileHandle(path().isEmpty() ? new File(name) : new File(file, name));
		}

		@Override
		public FileHandle sibling(String name) {
			return parent().child(name);
		}

		@Override
		public FileHandle parent() {
			File parent = file.getParentFile();
			return new AssetFileHandle(parent == null ? new File("") : parent);
		}
	}
}
