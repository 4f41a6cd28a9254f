/*
 * Turns Serializable objects into Java serialization bytes and back, and deep-copies an object by
 * writing it to bytes and reading those bytes back.
 */
package com.lanleria.xquestbase.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeHelper {
	/**
	 * If serialization fails, the bytes are null and building the input stream throws
	 * NullPointerException, so a failed copy shows up as an exception rather than a null result.
	 */
	public static <T extends Serializable>T cloneObject(T object) throws IOException, ClassNotFoundException {
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(serializeObject(object));
		T result = (T)SerializeHelper.deserializeObject(byteInputStream);
		byteInputStream.close();
		return result;
	}
	
	/**
	 * Reads a single object; closing the object stream also closes the stream passed in.
	 */
	public static Object deserializeObject(InputStream inputStream) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(inputStream);
		Object object = in.readObject();
		in.close();
		return object;
	}
	
	/**
	 * Any error is sent to LogHelper and swallowed, so callers get null instead of an exception.
	 */
	public static byte[] serializeObject(Object object) {
		byte[] result = null;		
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		ObjectOutput oos;
		try {
			oos = new ObjectOutputStream(ostream);
			oos.writeObject(object);
			oos.close();			
			result = ostream.toByteArray();
		} catch (Exception e) {
			LogHelper.sendException(e);
		}
		return result;
	}	
}
