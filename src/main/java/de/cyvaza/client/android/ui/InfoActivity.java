/*
 * Shows the info settings tree read-only. onCreate takes the root node from Application.info, and
 * refreshView inflates one settings_item_info row per direct child into the container, dropping
 * the old rows first so it can be called again. Each row shows its title in the disabled text
 * colour, its subtitle as HTML in a WebView or as plain text, and never a value.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.Setting;
import de.cyvaza.client.android.R;

import java.util.List;

public class InfoActivity extends Activity {

	private Setting setting;
	
	@Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        setting = Application.info.getRootNode();
               
        setContentView(R.layout.settings);
        setTitle("Info");
        
        refreshView();
    }
	

	protected void refreshView() {
		
		ViewGroup vg = findViewById(R.id.settings_item_container);
		
		vg.removeAllViews();
		
		List<Setting> list = setting.getChildren();
		
		for(Setting setting : list){
			insertItemView(setting, vg);
		}	
	}
	
	
	@Override
	protected void onDestroy() {
		
		// just in case we free always our cached resources
		setting = null;
		
		super.onDestroy();
	}
    

    private ViewGroup insertItemView(Setting setting, ViewGroup parent){
    	
    	ViewGroup view = (ViewGroup)View.inflate(this, R.layout.settings_item_info, null);
		parent.addView(view);
		
		TextView tv = view.findViewById(R.id.settings_item_title);
		tv.setText(setting.getTitle());
		tv.setTextColor(getResources().getColor(R.color.text_values_disabled));
		
		ViewGroup stContainer = view.findViewById(R.id.settings_item_subtitle_container);
		
		
		CharSequence st = setting.getSubtitle();
		
		// A null or empty subtitle removes the subtitle container's children; an HTML subtitle
		// replaces them with a WebView, while plain text goes into the layout's existing subtitle
		// view.
		if(st != null && st.length() > 0){
			if(setting.isHtml()){
				WebView wv = new WebView(this);
				wv.loadData(st.toString(), "Text/Html", "UTF-8");
				stContainer.removeAllViews();
				stContainer.addView(wv);				
			}
			else{				
				TextView subTitleTextView = view.findViewById(R.id.settings_item_subtitle);
				subTitleTextView.setText(setting.getSubtitle());
			}
		}
		else{
			stContainer.removeAllViews();
		}
		
		ViewGroup valueContainer = view.findViewById(R.id.settings_item_value_container);
		// Info rows carry no value, so the value area from the shared item layout is always
		// emptied.
		valueContainer.removeAllViews();
		
		return view;
	}	
	
	
	

}
