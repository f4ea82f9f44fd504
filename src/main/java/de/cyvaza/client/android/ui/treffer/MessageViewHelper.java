/*
 * Fills a view group with one row per message stored for an ad, or with a single placeholder when
 * there are none. insertMessages clears the group first, so calling it again rebuilds the rows
 * rather than appending to them.
 */
package de.cyvaza.client.android.ui.treffer;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.client.android.R;
import de.cyvaza.model.data.anzeige.AnzeigeBase;
import de.cyvaza.model.data.msg.CyvazaMessage;
import de.cyvaza.model.data.msg.CyvazaMessageList;

public class MessageViewHelper {

	public static void insertMessages(AnzeigeBase anzeige, ViewGroup vg) {
		CyvazaMessageList ml = Application.getServiceManager().getMessageService().getMessageList(anzeige);
		
		TextView tv;
		View itemView;
		
		vg.removeAllViews();
		
		if (ml.isEmpty()) {
			itemView = View.inflate(vg.getContext(), R.layout.message_list_empty, null);			
			vg.addView(itemView);
		} else {
			// All rows share one layout params object, which makes each row full width and only as
			// tall as its content.
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);			
			for (CyvazaMessage gm : ml) {				
				itemView = View.inflate(vg.getContext(), R.layout.message_list_item, null);
				vg.addView(itemView, lp);
	
				tv = itemView.findViewById(R.id.message_list_item_text);
				tv.setText(gm.getText());
	
				tv = itemView.findViewById(R.id.message_list_item_user);
				// Every row's user column shows the ad's server id, not a sender taken from the
				// message.
				tv.setText(""+anzeige.getServerId());
	
				tv = itemView.findViewById(R.id.message_list_item_time);
				// The pattern gives two-digit day, month and year, then a literal " // ", then
				// hours (0 to 23) and minutes.
				tv.setText(DateFormat.format("dd.MM.yy // HH:mm", gm.getTimestamp()));
	
				tv = itemView.findViewById(R.id.message_list_item_typ);
				tv.setText(""+gm.getMessageTyp());
				
				// Each row layout holds both direction icons. Hiding the incoming one for own
				// messages and the outgoing one otherwise leaves exactly one visible.
				if (gm.isSendByMe()) {
					itemView.findViewById(R.id.message_list_item_image_in).setVisibility(View.GONE);
				} else {
					itemView.findViewById(R.id.message_list_item_image_out).setVisibility(View.GONE);
				}
			}
		}
	}
}
