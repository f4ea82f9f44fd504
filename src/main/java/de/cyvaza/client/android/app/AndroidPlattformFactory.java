/*
 * Builds the Android implementations of the application's platform parts: logger, domain manager,
 * service manager, type manager, resource manager, sync manager, settings and info. The
 * constructor's context is handed to each part that needs Android resources. The logger is made
 * once in the constructor, and createLogger returns that same instance on every call. Every other
 * create method builds a new object per call.
 */
package de.cyvaza.client.android.app;

import android.content.Context;

import de.cyvaza.app.Logger;
import de.cyvaza.app.PlattformFactory;
import de.cyvaza.app.ResourceManager;
import de.cyvaza.app.ServiceManager;
import de.cyvaza.app.SyncManager;
import de.cyvaza.app.config.Info;
import de.cyvaza.app.config.Settings;
import de.cyvaza.client.android.data.domain.AndroidDomainManager;
import de.cyvaza.client.android.settings.AndroidSettings;
import de.cyvaza.model.data.typ.TypManager;
import de.cyvaza.model.domain.DomainManager;

/**
 * Android plattform factory
 *
 */
public class AndroidPlattformFactory implements PlattformFactory {
	
	private Context ctx;
	private Logger log;
	private String userId;
	
	public AndroidPlattformFactory(Context ctx) {
		this.ctx = ctx;
		this.log = new AndroidLogger(); 
	}

	public String getUserId() { return userId; }
	public Logger createLogger() { return log; }
	
	public DomainManager createDomainManager() { return new AndroidDomainManager(ctx); }
	public ServiceManager createServiceManager() { 
		return new AndroidServiceManagerImpl(ctx); 
	}
	public TypManager createTypManager() { return new TypManager(); } 
	@Override
	public ResourceManager createResourceManager() { return new AndroidResourceManager(ctx); }

	@Override
	public SyncManager createSyncManager() {
		return new AndroidSyncManager(ctx);
	}

	@Override
	public Settings createSettings() {
		return new AndroidSettings(ctx);
	}
	
	@Override
	public Info createInfo() {
		return new Info();
	}

}
