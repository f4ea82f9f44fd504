/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message.
 */
package de.cyvaza.error;

public class CyvazaRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = -3417539459139641218L;
}
