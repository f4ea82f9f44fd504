/*
 * Checked application exception, built from either a message or a wrapped cause.
 */
package de.cyvaza.error;

public class CyvazaException extends Exception
{
	private static final long serialVersionUID = -8949133750774922612L;

	public CyvazaException(String message) {
		super(message);
	}

	public CyvazaException(Throwable cause) {
		super(cause);
	}
	

}
