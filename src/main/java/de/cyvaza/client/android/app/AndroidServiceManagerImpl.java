/*
 * Creates the Android data services and drives them through the shared lifecycle. _initialize
 * builds the anzeige, treffer, ort, message, location and account services from the context and
 * initializes each. _open, _close and _destroy call the superclass step first and then pass that
 * step to every service in the same fixed order. After _destroy all service fields are null again.
 */
package de.cyvaza.client.android.app;

import android.content.Context;

import de.cyvaza.client.android.data.anzeige.AndroidAnzeigeService;
import de.cyvaza.client.android.data.msg.MessageServiceImpl;
import de.cyvaza.client.android.data.ort.AndroidLocationService;
import de.cyvaza.client.android.data.ort.AndroidOrtService;
import de.cyvaza.client.android.data.treffer.AndroidTrefferService;
import de.cyvaza.client.android.service.account.AccountService;
import de.cyvaza.client.android.service.account.AccountServiceAdapter;
import de.cyvaza.lifecycle.AbstractLifecycle;
import de.cyvaza.model.data.anzeige.AnzeigeService;
import de.cyvaza.model.data.msg.MessageService;
import de.cyvaza.model.data.ort.OrtService;
import de.cyvaza.model.data.ort.location.LocationService;
import de.cyvaza.model.data.treffer.TrefferService;

public class AndroidServiceManagerImpl extends AbstractLifecycle implements AndroidServiceManager {
	
	private Context ctx;
	//Services
	private AnzeigeService anzeigeService;
	private TrefferService trefferService;
	private OrtService ortService;
	private MessageService messageService;
	private LocationService locationService;
	private AccountService accountService;
	
	public AndroidServiceManagerImpl(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Each service is built and initialized right away, before the next one is created.
	 */
	@Override
	protected void _initialize() {
		super._initialize();

		anzeigeService = new AndroidAnzeigeService(ctx);
		anzeigeService.initialize();
		trefferService = new AndroidTrefferService(ctx);
		trefferService.initialize();
		ortService = new AndroidOrtService(ctx);
		ortService.initialize();
		messageService = new MessageServiceImpl(ctx);
		messageService.initialize();
		locationService = new AndroidLocationService(ctx);
		locationService.initialize();
		accountService = new AccountServiceAdapter(ctx);
		accountService.initialize();
	}
	
	@Override
	protected void _open() {
		super._open();
		
		// Depends on _initialize having run; before that the fields are null and these calls throw
		// NullPointerException.
		anzeigeService.open();
		trefferService.open();
		ortService.open();
		messageService.open();
		locationService.open();
		accountService.open();
	}
	
	@Override
	protected void _close() {
		super._close();
		
		anzeigeService.close();
		trefferService.close();
		ortService.close();
		messageService.close();
		locationService.close();
		accountService.close();
	}
	
	@Override
	protected void _destroy() {
		super._destroy();
		
		// Each service gets its destroy call before its reference is cleared below.
		anzeigeService.destroy();
		trefferService.destroy();
		ortService.destroy();
		messageService.destroy();
		locationService.destroy();
		accountService.destroy();
		
		anzeigeService = null;
		trefferService = null;
		ortService = null;
		messageService = null;
		locationService = null;
		accountService = null;
	}
	
	/**
	 * These getters return the live instances without creating any, so they give null before
	 * _initialize and after _destroy.
	 */
	@Override
	public AnzeigeService getAnzeigeService() {
		return anzeigeService; 
	}
	@Override
	public TrefferService getTrefferService() {
		return trefferService; 
	}
	@Override
	public OrtService getOrtService() {
		return ortService; 
	}
	@Override
	public MessageService getMessageService() {
		return messageService; 
	}
	@Override
	public LocationService getLocationService() {
		return locationService; 
	}

	@Override
	public AccountService getAccountService() {
		return accountService;
	}

}
