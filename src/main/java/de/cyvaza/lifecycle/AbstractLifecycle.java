/*
 * Enforces the state order NEW, INITIALIZED, OPEN, CLOSED, DESTROYED for subclasses, which add
 * behaviour through the protected underscore hooks. Each public transition checks the current
 * state, runs its hook, and records the new state only after the hook returns, so a hook that
 * throws leaves the state unchanged.
 */
package de.cyvaza.lifecycle;

public abstract class AbstractLifecycle implements Lifecycle {

	private int lifecycleState = NEW;

    @Override
	public boolean isInitialized() {
		return lifecycleState>=INITIALIZED;
	}

    @Override
	public boolean isOpen() {
		return lifecycleState==OPEN;
	}

    @Override
	public boolean isClosed() {
		return lifecycleState>=CLOSED;
	}

    @Override
	public boolean isDestroyed() {
		return lifecycleState==DESTROYED;
	}

    @Override
	public String getState() {
		return String.valueOf(lifecycleState);
	}

    @Override
	public void initialize() {
		if(lifecycleState!=NEW) throw new LifecycleException(this);
		_initialize();
		lifecycleState=INITIALIZED;
	}

	protected void _initialize() {}

    @Override
	public void open() {
		// Open and close may alternate repeatedly after initialize.
		if(lifecycleState!=INITIALIZED && lifecycleState!=CLOSED) throw new LifecycleException(this);
		_open();
		lifecycleState=OPEN;
	}

	protected void _open() {}

    @Override
	public void close() {
		if(lifecycleState!=OPEN) throw new LifecycleException(this);
		_close();
		lifecycleState=CLOSED;
	}

	protected void _close() {}

    @Override
	public void destroy() {
		if(isOpen()) close();
		_destroy();
		lifecycleState=DESTROYED;
	}

	protected void _destroy() {}

}
