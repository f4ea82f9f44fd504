/*
 * Pairs an attribute name with an error message. ValidationResult uses that name as its map key,
 * so renaming an error with setName after it was added does not move its entry.
 */
package de.cyvaza.model.data;

/**
 * <b>ValidationError</b>
 */
public class ValidationError {
	protected String attrName;
	protected String message;

	public ValidationError(String attrName, String msg) {
		this.attrName = attrName;
		message = msg;
	}

	public String getName() {
		return attrName;
	}

	public void setName(String name) {
		this.attrName = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
