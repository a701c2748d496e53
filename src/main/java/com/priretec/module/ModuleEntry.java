/*
 * Holds one module's file and enabled flag, which Gson reads from and writes to the modules list.
 * The exposed fields use the JSON names "file" and "enabled".
 */
package com.priretec.module;

import com.priretec.io.GsonSerializable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * Represents an entry for a Bible module in the modules file ({@code
 * Modules.json}).
 */
public final class ModuleEntry implements GsonSerializable {

	/**
	 * The module file entry.
	 */
	@SerializedName("file")
	@Expose
	private File mFile;

	/**
	 * Whether the module is enabled.
	 */
	@SerializedName("enabled")
	@Expose
	private boolean mEnabled;

	/**
	 * Creates a new instance from a {@link File}.
	 * 
	 * @param file The Bible file.
	 * @param enabled Whether this module is enabled.
	 */
	public ModuleEntry(File file, boolean enabled) {
		mFile = file;
		mEnabled = enabled;
	}

	/**
	 * Gets the file name associated to this module (does not return the full path).
	 * 
	 * @return The Bible file name, inclusive of the file's extension.
	 */
	public final String getFileName() {
		// mFile must be non-null. ModuleManager rebuilds the module's location from this name
		// alone.
		return mFile.getName();
	}

	/**
	 * Obtains whether this module entry is enabled.
	 * 
	 * @return Whether the module is enabled.
	 */
	public final boolean isEnabled() {
		return mEnabled;
	}
}
