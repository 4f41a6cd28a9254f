package com.lanleria.common.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import unnamed._u6e8u6e6u6e4;

/**
 * The storage engine uses either internal storage or external storage
 * as its storage place. The override setting forces the engine to use
 * internal storage.
 */
public class StorageEngine {
	
	// --------------------------------------------------------------------
	private 	boolean			usingExternalStorage = false;
	
	// --------------------------------------------------------------------
	private void createAndCleanExternalDirectory(String packageName, 
												 String drctryName) {
		// deleteExternalDirectory deletes the files first; a subdirectory with content still
		// survives and mkdirs leaves it as is.
		File drctory = getExternalDirectory(packageName, drctryName);
		
		// try to delete the directory
		deleteExternalDirectory(packageName, drctryName);
		drctory.mkdirs();
	}
	
	private void createAndCleanInternalDirectory(Context context,
												 String packageName, 
												 String drctryName) {
		// getDir creates the directory when missing, so there is no separate mkdirs here.
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		
		// try to delete content of directory
		try {
			// Only direct entries are deleted; a subdirectory with content stays. A null listing
			// throws inside the try and is swallowed.
			for(File f : drctory.listFiles())
				f.delete();
		} catch(Exception e) {			
		}
	}
	
	private File createExternalDirectoryIfNotExist(String packageName, 
												   String drctryName) {
		// Any failure to create is swallowed, and the File is returned whether or not it exists.
		File drctory = getExternalDirectory(packageName, drctryName);
		try {
			if(!drctory.exists())
				drctory.mkdirs();
		} catch(Exception e) {			
		}
		return drctory;
	}
	
	private File createInternalDirectoryIfNotExist(Context context,
												   String packageName, 
												   String drctryName) {
		// Always exists on return, because getDir creates it.
		return context.getDir(drctryName, Context.MODE_PRIVATE);
	}

	private void deleteExternalDirectory(String packageName, 
										 String drctryName) {
		File drctory = getExternalDirectory(packageName, drctryName);
		try {
			if(drctory.exists()) {
				for(File f : drctory.listFiles())
					f.delete();
				drctory.delete();
			}
		} catch(Exception e) {			
		}
	}
	
	private void deleteExternalFile(String packageName, 
									String drctryName, 
									String fileName) 
										throws IOException {
		File drctory = getExternalDirectory(packageName, drctryName);
		File file = new File(drctory, fileName);
		if(file.exists())
			file.delete();
	}

	private void deleteInternalDirectory(Context context,
										 String packageName, 
										 String drctryName) {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		try {
			// Like deleteExternalDirectory, the files go first, as File.delete removes only an
			// empty directory.
			if(drctory.exists()) {
				for(File f : drctory.listFiles())
					f.delete();
				drctory.delete();
			}
		} catch(Exception e) {			
		}
	}
	
	private void deleteInternalFile(Context context,
									String packageName, 
									String drctryName, 
									String fileName) 
								throws IOException {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		File file = new File(drctory, fileName);
		if(file.exists())
			file.delete();
	}
	
	private boolean fileExistsExternalFile(String packageName, 
										   String drctryName, 
										   String fileName) 
										  throws IOException {
		File drctory = getExternalDirectory(packageName, drctryName);
		File file = new File(drctory, fileName);
		return file.exists();
	}
	
	private boolean fileExistsInternalFile(Context context,
										   String packageName, 
										   String drctryName, 
										   String fileName) 
									   throws IOException {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		File file = new File(drctory, fileName);
		return file.exists();
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks, e.g. a 2500-byte file takes reads of
	 * 1024, 1024 and 452.
	 */
	private byte[] fileToBytes(File file) 
		throws IOException {
		FileInputStream 	instream;
		
		instream = new FileInputStream(file);
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		
		byte[] data = new byte[1024];
		int count = -1;
		try {
			while((count = instream.read(data, 0, data.length)) != -1) {
				outstream.write(data, 0, count);
			}
		} finally {
			instream.close();
		}
		outstream.flush();
		
		return outstream.toByteArray();
	}
	
	private File findAndReadExternalFile(String packageName, 
										 String drctryName, 
										 final String searchSuffix) 
								   throws IOException {
		File drctory = getExternalDirectory(packageName, drctryName);
		
		// find file at suffix
		if(drctory.exists()) {
			// Both name and suffix are lowercased, so the match ignores case. A null suffix
			// throws.
			File[] files = drctory.listFiles(
				new FilenameFilter() {
					@Override
					public boolean accept(File file, String name) {
						return (name.toLowerCase(). 
								endsWith(searchSuffix.toLowerCase()));
					}
				}
			);
			// listFiles gives no order, so with several matches the one returned is whichever
			// comes first. Null means the directory could not be listed.
			if(files != null && files.length > 0)
				return files[0];
		}
		
		// Also returned when the directory does not exist.
		return null;
	}
	
	private File findAndReadInternalFile(Context context,
										 String packageName, 
										 String drctryName, 
										 final String searchSuffix) 
								   throws IOException {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		
		// find file at suffix
		if(drctory.exists()) {
			// Same matching rules as findAndReadExternalFile.
			File[] files = drctory.listFiles(
				new FilenameFilter() {
					@Override
					public boolean accept(File file, String name) {
						return (name.toLowerCase(). 
								endsWith(searchSuffix.toLowerCase()));
					}
				}
			);
			if(files != null && files.length > 0)
				return files[0];
		}
		
		return null;
	}
	
	/**
	 * Returns the external directory for the package 
	 * and sub-directory.
	 * @param packageName
	 * @param drctryName
	 * @return drctory
	 */
	private File getExternalDirectory(String packageName, 
									  String drctryName) {
		// E.g. packageName "com.example.app" and drctryName "cache" give
		// <root>/Android/data/com.example.app/files/cache.
		File root = Environment.getExternalStorageDirectory();
		File drctory = new File(root, "/Android/data/" + packageName + "/files/");
		drctory = new File(drctory, drctryName);
		return drctory;
	}
	
	private boolean isExternalStorageWriteable() {
	    String state = Environment.getExternalStorageState();
	    // Only this state counts as writable; every other state, including the one checked next,
	    // gives false.
	    if (_u6e8u6e6u6e4._۟ۦۥ(3288).equals(state)) {
	        return true;
	    }
	    if(_u6e8u6e6u6e4._۟ۦۥ(6580).equals(state)) {
	        return false;
	    }
	    return false;
	}
	
	private byte[] readExternalFile(String packageName, 
									String drctryName, 
									String fileName) 
							  throws IOException {
		File drctory = getExternalDirectory(packageName, drctryName);
		File file = new File(drctory, fileName);
		// A missing file gives null rather than an exception.
		if(file.exists()) {
			return fileToBytes(file);
		}
		return null;
	}
	
	private byte[] readInternalFile(Context context,
									String packageName, 
									String drctryName, 
									String fileName) 
							  throws IOException {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		File file = new File(drctory, fileName);
		if(file.exists()) {
			return fileToBytes(file);
		}
		return null;
	}

	private void writeExternalFile(String packageName, 
								   String drctryName, 
								   String fileName,
								   byte[] data) 
							 throws IOException {
		File drctory = getExternalDirectory(packageName, drctryName);
		File file = new File(drctory, fileName);
		// FileOutputStream truncates an existing file and throws if the directory does not exist,
		// which is why callers must create it first.
		FileOutputStream fstream = new FileOutputStream(file);
		try {
			fstream.write(data);
		} finally {
			fstream.close();
		}
	}

	private void writeInternalFile(Context context,
								   String packageName, 
								   String drctryName, 
								   String fileName,
								   byte[] data) 
							 throws IOException {
		File drctory = context.getDir(drctryName, Context.MODE_PRIVATE);
		File file = new File(drctory, fileName);
		// The internal directory is created by getDir, so only the file itself can be missing
		// here.
		FileOutputStream fstream = new FileOutputStream(file);
		try {
			fstream.write(data);
		} finally {
			fstream.close();
		}
	}
	
	// -------------------------------------------------------------------
	/**
	 * Create the base directory for engine storage and clean it.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 */
	public void createAndCleanDirectory(Context context,
									 	String packageName,
									 	String drctryName) {
		// Every public operation branches on usingExternalStorage, so all calls must see the same
		// setting to address the same files.
		if(usingExternalStorage)
			createAndCleanExternalDirectory(packageName, drctryName);
		else
			createAndCleanInternalDirectory(context, packageName, drctryName);
	}
	
	/**
	 * Create engine directory if it does not exist.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @return the directory.
	 */
	public File createDirectoryIfNotExist(Context context,
									 	 String packageName,
									 	 String drctryName) {
		if(usingExternalStorage)
			return createExternalDirectoryIfNotExist(packageName, drctryName);
		else
			return createInternalDirectoryIfNotExist(context, packageName, drctryName);
	}

	/**
	 * Delete directory if it exists.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 */
	public void deleteDirectory(Context context,
								String packageName,
								String drctryName) {
		if(usingExternalStorage)
			deleteExternalDirectory(packageName, drctryName);
		else
			deleteInternalDirectory(context, packageName, drctryName);
	}
	
	/**
	 * Delete a file but do not delete the directory it is located in.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @param fileName
	 */
	public void deleteFile(Context context,
						   String packageName,
						   String drctryName,
						   String fileName) 
					throws IOException {
		if(usingExternalStorage)
			deleteExternalFile(packageName, drctryName, fileName);
		else
			deleteInternalFile(context, packageName, drctryName, fileName);
	}
	
	/**
	 * Indicates this file exists.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @param fileName
	 * @return true when the file exists.
	 * @throws IOException
	 */
	public boolean fileExists(Context context,
							  String  packageName,
							  String  drctryName,
							  String  fileName) 
					throws IOException {
		if(usingExternalStorage)
			return fileExistsExternalFile(packageName, drctryName, fileName);
		else
			return fileExistsInternalFile(context, packageName, drctryName, fileName);
	}
	
	/**
	 * Returns the first file whose name ends with the suffix
	 * (case-insensitive), e.g. "somedatafile.graphml" for
	 * "data.graphml", if such file exists.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @param searchSuffix
	 * @return file or null.
	 * @throws IOException
	 */
	public File findAndReadFile(Context context,
							    String packageName,
							    String drctryName,
							    String searchSuffix) 
							 throws IOException {
		// Returns the matching File itself, not its contents.
		if(usingExternalStorage)
			return findAndReadExternalFile(packageName,
										   drctryName,
										   searchSuffix);
		else
			return findAndReadInternalFile(context,
										   packageName, 
										   drctryName, 
										   searchSuffix);
	}
	
	public boolean isUsingExternalStorage() {
		return usingExternalStorage;
	}

	/**
	 * Reads file into byte array and returns it, or null if it does not exist.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @param fileName 
	 */
	public byte[] readFile(Context context, 
						   String packageName, 
						   String drctryName, 
						   String fileName) 
				    throws IOException {
		// Returns null when the file does not exist.
		if(usingExternalStorage)
			return readExternalFile(packageName, drctryName, fileName);
		else
			return readInternalFile(context, packageName, drctryName, fileName);
	}

	public void setUsingExternalStorage(boolean usingExternalStorage) {
		this.usingExternalStorage = false;
	}
	
	/**
	 * Synchronous write, so call it from some task.
	 * This method does not create the directories.
	 * @param context
	 * @param packageName
	 * @param drctryName
	 * @param fileName
	 */
	public void writeFile(Context context, 
						  String packageName, 
						  String drctryName, 
						  String fileName,
					      byte[]  data)
				   throws IOException {
		// Replaces any existing content of the file.
		if(usingExternalStorage)
			writeExternalFile(packageName, drctryName, fileName, data);
		else
			writeInternalFile(context, packageName, drctryName, fileName, data);
	}
	
	// --------------------------------------------------------------------
}
