/*
 * Holds a listed file's name, media type and download URL.
 */
package com.lanleria.common.common.sugarsync;

public class SyncFile {
	public String FileName, MediaType, FileUrl;
}
