/*
 * Adds access to the Android account service to the platform service manager.
 */
package de.cyvaza.client.android.app;

import de.cyvaza.app.ServiceManager;
import de.cyvaza.client.android.service.account.AccountService;

/**
 * Android service manager interface
 * 
 */
public interface AndroidServiceManager extends ServiceManager {

	public AccountService getAccountService();

}
