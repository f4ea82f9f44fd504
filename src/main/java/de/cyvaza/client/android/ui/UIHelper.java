/*
 * Styles a text view for a listing. Each style overload ends in the color version, which dims
 * expired listings, strikes through their text and colors disabled listings with the disabled
 * color.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.model.data.anzeige.Anzeige;

public class UIHelper {

	public static void style(Activity a, int  textViewId, Anzeige anzeige, String text){
		style((TextView)a.findViewById(textViewId), anzeige, text);
	}
	
	public static void style(TextView tv, Anzeige anzeige, String text){
		style(tv, anzeige, text, anzeige.getTyp().getColor());
	}
	
	public static void style(TextView tv, Anzeige anzeige, String text, boolean setColor){
		// Passing white means the text color is left unchanged for enabled listings.
		style(tv, anzeige, text, setColor ? anzeige.getTyp().getColor() : Color.WHITE );
	}
	
	public static void style(TextView tv, Anzeige anzeige, String text, int color){
		
		//Disable
		boolean over = anzeige.getZeitraum().isExpired();
		
		enable(tv, anzeige.isEnabled(), !over , color);
		
		if(over){
			strikeThrough(tv, text);
		}else{
			tv.setText(text);
		}
		
	}
	
	
	private static void strikeThrough(TextView tv, String text){
		
		Spannable span = Spannable.Factory.getInstance().newSpannable(text);
		// The span covers the whole text, from index 0 to its length.
		span.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_COMPOSING);
		
		tv.setText(span);
	}
	
	
	private static void enable(TextView tv, boolean enabled, boolean bold, int c){
		
		// Expired text keeps its color but at half opacity; e.g. red 0xFFFF0000 becomes
		// 0x80FF0000.
		int alpha = bold ? 255 : 128;
		
		if( enabled){
			
			if(c != Color.WHITE){
				tv.setTextColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)));
			}
			
		}else{
			
			int color = tv.getContext().getResources().getColor(R.color.text_values_disabled);
			tv.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
			
		}
			
	}
	
}
