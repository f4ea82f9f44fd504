/*
 * Exception that collects validation errors keyed by attribute name, so validate() can throw it
 * and callers can ask for the message of each attribute. At most one error per attribute is kept.
 */
package de.cyvaza.model.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>ValidationResult</b> Sammlung von Validierungs-Fehlermeldungen
 */
public class ValidationResult extends Exception {
	private static final long serialVersionUID = 6063345493689018625L;
	private Map<String, ValidationError> errors = new HashMap<String, ValidationError>();

	/** keine Fehler gefunden ? -> Ergebnis */
	public boolean isValid() {
		return errors.size() == 0;
	}

	public String getMessage() {
		// Returns null while no error has been added, otherwise one fixed general message.
		return isValid() ? null : "Fehler - Bitte " + "überprüfen Sie Ihre Eingaben";
	}

	public void clear() {
		errors.clear();
	}

	public void addError(String name, String msg) {
		// A second error for the same name replaces the first.
		errors.put(name, new ValidationError(name, msg));
	}

	public void addError(ValidationError error) {
		errors.put(error.getName(), error);
	}

	public Collection<ValidationError> getErrors() {
		return errors.values();
	}

	public ValidationError getError(String attrName) {
		return errors.get(attrName);
	}

	public String getAllMessages() {
		StringBuffer sb = new StringBuffer();
		for (ValidationError vr : errors.values()) {
			// A newline goes only between messages. Their order follows HashMap iteration, not the
			// order in which errors were added.
			if (sb.length() > 0) sb.append("\n");
			sb.append(vr.message);
		}
		return sb.toString();

	}
}
