/*
 * Wraps Jackson's ObjectMapper to write objects as JSON to a stream, a byte array or a string, and
 * to read them back from a stream, a string or bytes. Every call builds its own mapper through
 * getMapper, so all calls share one date pattern and no mapper or SimpleDateFormat instance is
 * shared between calls.
 */
package com.lanleria.xquestbase.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JSonHelper {

	public static <T> T deserialize(InputStream inputStream, Class<T> valueType) throws IOException {
		ObjectMapper mapper = getMapper();
		T result = mapper.readValue(inputStream, valueType);
		return result;
	}

	/**
	 * The TypeReference overloads keep generic types such as a list of some element type, which a
	 * Class argument cannot express.
	 */
	public static <T> T deserialize(String jsonString, TypeReference<T> valueTypeRef) throws IOException {
		ObjectMapper mapper = getMapper();
		T result = mapper.readValue(jsonString, valueTypeRef);
		return result;
	}
	
	public static <T extends Object> T deserialize(byte[] data, Class<T> valueType) throws IOException {
		ObjectMapper mapper = getMapper();
		T result = mapper.readValue(data, valueType);
		return result;
	}
	
	public static <T> T deserialize(byte[] data, TypeReference<T> valueTypeRef) throws IOException {
		ObjectMapper mapper = getMapper();
		T result = mapper.readValue(data, valueTypeRef);
		return result;
	}

	public static ObjectMapper getMapper() {
		ObjectMapper mapper = new ObjectMapper();
		// Dates use this pattern with milliseconds and a numeric zone offset such as +0100.
		mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
		return mapper;
	}

	public static void serialize(OutputStream outputStream, Object object) throws IOException {
		ObjectMapper mapper = getMapper();
		mapper.writeValue(outputStream, object);
	}

	/**
	 * Writes into an in-memory buffer and returns a copy of its bytes.
	 */
	public static byte[] serializeToByteArray(Object object) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		JSonHelper.serialize(output, object);
		return output.toByteArray();
	}

	public static String serializeToString(Object object) throws IOException {
		ObjectMapper mapper = getMapper();
		String result = mapper.writeValueAsString(object);
		return result;
	}
}
