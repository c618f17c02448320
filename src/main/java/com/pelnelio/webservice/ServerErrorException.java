/*
 * A checked exception that carries only a message string.
 */
package com.pelnelio.webservice;

public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 2762820599288017168L;

	public ServerErrorException(String s) {
		super(s);
	}

}
