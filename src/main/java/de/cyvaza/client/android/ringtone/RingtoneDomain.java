/*
 * Fills the domain from the system ringtone list, with one entry first that has key -1 and no Uri.
 */
package de.cyvaza.client.android.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import de.cyvaza.model.domain.DomainImpl;

public class RingtoneDomain extends DomainImpl<RingtoneDO> {

	private static final long serialVersionUID = 7012883287856944139L;

	public void initialize(Context ctx) {
		RingtoneManager rm = new RingtoneManager(ctx);
		Cursor cur = rm.getCursor();
		int len = cur.getCount();
		add(new RingtoneDO(-1, "kein Klingelton", null));
		for ( int i = 0; i < len; i++ ) {
			Uri uri = rm.getRingtoneUri(i);
			String name = rm.getRingtone(i).getTitle(ctx);
			// Keys are cursor positions plus one, so position 0 becomes key 1 and no ringtone can
			// clash with -1.
			add(new RingtoneDO(i+1, name, uri));
			if ( RingtoneManager.isDefault(uri) ) {
				setDefault(i+1);
			}
		}
		cur.close();
	}
}
