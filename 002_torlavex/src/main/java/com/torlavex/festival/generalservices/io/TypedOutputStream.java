/*
 * Declares an output stream contract with the same write, flush and close methods as
 * java.io.OutputStream, plus setContentType, whose ContentType constants each carry a MIME type
 * string.
 */
package com.torlavex.festival.generalservices.io;

import com.torlavex.festival.generalservices.exception.InternalException;

import java.io.IOException;

/**
 * A stream variant that allows setting the mime type of its content.
 */
public interface TypedOutputStream  {

	/**
	 * Valid content types
	 */
	public enum ContentType {
		UNKNOWN("application/octet-stream"), PNG("image/png");
		final private String mimeType;
		private ContentType(String mimeType){
			this.mimeType = mimeType;
		}
		public String getMimeType() {
			return mimeType;
		}
		
		/**
		 * Shows both the constant name and its MIME type, for example PNG prints as
		 * PNG(image/png).
		 */
		public String toString()  {
			return name() + "(" + mimeType + ")";
		}
	}
	
	public void write(int b) throws IOException;
	public void write(byte[] b) throws IOException;
	public void write(byte[] b, int off, int len) throws IOException;
	public void flush() throws IOException;
	public void close() throws IOException;

	public void setContentType(ContentType contentType) throws InternalException;
	
}
