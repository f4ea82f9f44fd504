/*
 * Unchecked error for an illegal lifecycle transition, naming the numeric state and the object.
 */
package de.cyvaza.lifecycle;

public class LifecycleException extends RuntimeException {

	private static final long serialVersionUID = -4988631799239194061L;

	public LifecycleException(Lifecycle lifecycle) {
		super("LifecycleException -> "+lifecycle.getState()+" - "+lifecycle.toString());
	}
}
