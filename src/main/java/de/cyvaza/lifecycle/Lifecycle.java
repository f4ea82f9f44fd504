/*
 * Declares the lifecycle contract and its state codes, numbered in order so implementations can
 * test stages with comparisons such as state >= CLOSED.
 */
package de.cyvaza.lifecycle;

public interface Lifecycle {

	public static final int NEW = 0;
	public static final int INITIALIZED = 1;
	public static final int OPEN = 2;
	public static final int CLOSED = 3;
	public static final int DESTROYED = 4;

	boolean isInitialized();
	boolean isOpen();
	boolean isClosed();
	boolean isDestroyed();

	String getState();

	void initialize();
	void open();
	void close();
	void destroy();

}
