/*
 * Shared path and key constants for playlist storage and the server setting.
 */
package com.ixnolix.freetvpro.util;

public class FreeTvProConstant {
	public static final String FILE_DIRECTORY = "/playlist";
	public static final String SERVER_FILE = "/playlist.txt";
	public static final String SERVER = "Server";
}
