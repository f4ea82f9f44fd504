/*
 * Gets localized text by looking up string resource ids in the context's Resources; initialize,
 * open, close and destroy come from the lifecycle base class.
 */
package de.cyvaza.client.android.app;

import android.content.Context;

import de.cyvaza.app.ResourceManager;
import de.cyvaza.lifecycle.AbstractLifecycle;

/**
 * Android resource manager for i8n
 *
 */
public class AndroidResourceManager extends AbstractLifecycle implements ResourceManager {

	private Context ctx;
	
	public AndroidResourceManager(Context ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public String getString(int id) {
		return ctx.getResources().getString(id);
	}

}
