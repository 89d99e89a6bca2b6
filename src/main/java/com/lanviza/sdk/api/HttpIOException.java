/*
 * Exception for an HTTP error reply: it keeps the numeric status code and the server's status text
 * next to the usual message.
 */
package com.lanviza.sdk.api;

import java.io.IOException;

public class HttpIOException extends IOException {

	public static final long serialVersionUID = -2017839360986920347L;
	
	public int code;
	public String status;
	
	public HttpIOException(int code, String status, String message) {
		super(message);
		
		this.code = code;
		this.status = status;
	}

	public int getCode() {
		return code;
	}
	
	public String getStatus() {
		return status;
	}
}
