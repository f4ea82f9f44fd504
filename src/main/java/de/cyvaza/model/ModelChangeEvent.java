/*
 * Minimal event contract exposing the model where a change occurred.
 */
package de.cyvaza.model;

public interface ModelChangeEvent {
	Model getModel();
}
