/*
 * A choice setting whose selection also previews the chosen ringtone.
 */
package de.cyvaza.client.android.ringtone;

import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.model.domain.Domain;

public class RingtoneSetting extends ChoiceSetting {

	private static final long serialVersionUID = 4447283248762495719L;

	public RingtoneSetting(String name, Domain<?> dom) {
		super(name, dom);
	}
	
	@Override
	public void setSelection(int item) {
		// The superclass runs first, then dob is cast to RingtoneDO and played for five seconds.
		super.setSelection(item);
		((RingtoneDO)dob).play(5);
	}
}
