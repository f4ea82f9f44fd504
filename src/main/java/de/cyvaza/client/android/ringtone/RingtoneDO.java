/*
 * Links a Uri to a keyed, named domain entry and can preview it: play starts a Player thread that
 * finds the Uri's position in the system ringtone list, plays that ringtone, sleeps, then stops
 * it.
 */
package de.cyvaza.client.android.ringtone;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import de.cyvaza.client.android.ui.Cyvaza;
import de.cyvaza.model.domain.DomainObjectImpl;

public class RingtoneDO extends DomainObjectImpl {

	private static final long serialVersionUID = -676407560032732087L;
	private Uri uri;
	
	public RingtoneDO(int key, String value, Uri uri) {
		super(key, value);
		this.uri = uri;
	}
	
	/**
	 * A null Uri plays nothing; play(5) sleeps 5 * 1000 = 5000 ms before stopping.
	 */
	public void play(int seconds) {
		if ( uri != null ) {
			new Player(seconds).start();
		}
	}
	
	public String getDomainName() {
		return RingtoneDO.class.getSimpleName();
	}

	private class Player extends Thread {
		
		private int seconds;
		
		public Player(int seconds) {
			this.seconds = seconds;
		}
		
		public void run() {
			super.run();
			RingtoneManager rm = new RingtoneManager(Cyvaza.getContext());
			Ringtone rt = rm.getRingtone(rm.getRingtonePosition(uri));
			rt.play();
			try{Thread.sleep(seconds*1000);}catch(InterruptedException ex){}
			rt.stop();
		}
	}
}
