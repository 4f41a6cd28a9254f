/*
 * Serializable holder of two public strings, with a fixed serialVersionUID.
 */
package com.lanleria.xquestbase.domain;

import java.io.Serializable;

//Serializable test class
public class XTest implements Serializable {

	private static final long serialVersionUID = 1006434944390610421L;
	
	public String test1;
	public String test2;
}
