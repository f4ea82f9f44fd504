/*
 * Shows one level of a settings tree as a list of rows and lets the user change leaf values in
 * place. onCreate picks the node from the intent extra, then refreshView rebuilds every row from
 * that node's children. Each child goes to an insert method that inflates a row through
 * insertItemView and wires a click or check listener. Branch nodes open a new instance of this
 * activity, or a custom one, for the child, and onActivityResult rebuilds the list on return.
 * Choice and edit dialogs write the value, rebuild the rows and then notify the settings store,
 * and the settings are saved in onStop.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import de.cyvaza.app.Application;
import de.cyvaza.app.config.BooleanSetting;
import de.cyvaza.app.config.ChoiceSetting;
import de.cyvaza.app.config.EditSetting;
import de.cyvaza.app.config.Setting;
import de.cyvaza.client.android.R;
import de.cyvaza.client.android.app.AndroidApplication;
import de.cyvaza.client.android.settings.CustomSetting;

import java.util.List;

public class SettingsActivity extends Activity {

	public final static String ACTION = "EDIT";
	
    /**
     * Node whose children are listed; it starts as the root and is replaced by the node named in
     * the intent, if one is given.
     */
    private Setting setting;
    
	/**
	 * Dialog and setting are kept as fields because the single-choice listener reads them when an
	 * item is picked, after openChoice has returned.
	 */
	private AlertDialog choiceDialog;
	private ChoiceSetting choiceSetting;
    /**
     * Created once and reused for every edit; editSetting records which setting the shared OK
     * button writes to.
     */
    private Dialog editDialog;
    private Setting editSetting;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AndroidApplication.run(this);
		this.setting = Application.settings.getRootNode();
	    
        // The id sent by openNode; the default 0 means no id was passed, so the root node stays
        // selected.
        Long nodeId = getIntent().getLongExtra("intent.setting.key", 0L);
        if( nodeId.longValue() != 0L){
        	this.setting = setting.getNode(nodeId);
        }
        
        setContentView(R.layout.settings);
        
        String suffix = "";
		if (this.setting.getTitle() != null){
			suffix = " - " + setting.getTitle();
		}
		
		setTitle("Einstellungen"+suffix);
		
		refreshView();
		
	}
	
	private void refreshView() {
		
		ViewGroup vg = findViewById(R.id.settings_item_container);
		// Old rows are removed first, so repeated calls after a dialog or a child activity do not
		// duplicate entries.
		vg.removeAllViews();
		
		List<Setting> list = setting.getChildren();
		
		for(Setting set : list){
			
			if(set.isVisible()){
				
				// Checked in this order, so any setting with children is shown as a navigable node
				// whatever its type; invisible settings and types not listed here get no row.
				if(set.hasChildren() ){
					
					insertNode(set, vg);
					
				}else if(set instanceof BooleanSetting){
					
					insertBoolean(set, vg);
					
				}else if(set instanceof ChoiceSetting){
					
					insertChoice(set, vg);
					
				}else if(set instanceof EditSetting){
					
					insertEdit(set, vg);
					
				}else if(set instanceof CustomSetting){
					
					insertNode(set, vg);
				}
				
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		//Persist setting 
		Application.settings.save();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		
		// Counterpart of the run call in onCreate.
		AndroidApplication.stop();
		
		choiceDialog = null;
		editDialog = null;
		setting = null;
		
		super.onDestroy();
	}

	protected void insertBoolean(Setting set, ViewGroup vg) {
		
		ViewGroup iv = insertItemView(set, R.layout.settings_item_bool, vg);
		CheckBox cb = iv.findViewById(R.id.settings_item_bool_cb);
		
		BooleanSetting bs = (BooleanSetting) set;
		
		// The initial state is set before the listener is attached, so this call does not write
		// the value back into the setting.
		cb.setChecked(bs.getValueBoolean());
		
		// Disabled settings get no listener; insertItemView has already disabled the checkbox for
		// them.
		if(set.isEnabled()){
			cb.setTag(set);
			
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					BooleanSetting bs = (BooleanSetting) buttonView.getTag();
					bs.setValueBoolean(buttonView.isChecked());
					
				}
				
			});
		}
		
	}

	protected void insertChoice(Setting set, ViewGroup vg) {
		
		ViewGroup iv = insertItemView(set, R.layout.settings_item_more, vg);
		
		if(set.isEnabled()){
			
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The setting comes from the row tag set in insertItemView, not from the
					// captured parameter.
					openChoice((Setting)v.getTag());	
				}
			});
		}
	}


	protected void insertEdit(Setting set, ViewGroup vg) {

		int res = R.layout.settings_item_more;
		// Disabled edit settings use the info layout and get no click handler, so they are
		// read-only.
		if (!set.isEnabled()){
			
			res = R.layout.settings_item_info;
		}
		
		ViewGroup iv = insertItemView(set, res, vg);
		
		if(set.isEnabled()){
			
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openEdit((Setting)v.getTag());	
				}
			});
		}
	}
	
	protected void insertNode(Setting set, ViewGroup vg) {

		ViewGroup iv = insertItemView(set, R.layout.settings_item_node, vg);
		
		if(set.isEnabled()){
			
			iv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openNode((Setting)v.getTag());	
				}
			});
		}
		
	}

	protected void openNode(Setting s) {
		//Neuen Context erzeugen
		
		Class<?> clazz = SettingsActivity.class;
		
		// A CustomSetting opens its own activity class; every other node opens another
		// SettingsActivity for that child.
		if(s instanceof CustomSetting){
			clazz = ((CustomSetting)s).getActivityClass();
		}
		
		
		Intent intent = new Intent(this , clazz);
        // The child's id travels under the same extra key that onCreate reads.
        intent.putExtra("intent.setting.key", s.getId());
        startActivityForResult(intent, 17);
		
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Rebuilds on any result, whatever the request or result code, so values changed in the
		// child screen show here.
		refreshView();
	}

	protected void openChoice(Setting set) {
		
		this.choiceSetting = (ChoiceSetting) set;
		// The current index preselects the matching entry in the dialog.
		int idx = choiceSetting.getIndex();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(choiceSetting.getTitle());
	    
	    String[] items = choiceSetting.getDomain().valuesToArray();
		
	    builder.setSingleChoiceItems(items, idx, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	// Dismisses, stores the picked index, redraws the row values and only then
	        	// notifies listeners of the change.
	        	choiceDialog.dismiss();
	        	choiceSetting.setSelection(item);
	        	refreshView();
	        	Application.settings.notifyOnChange(choiceSetting);
	        }
	    });
		
	    choiceDialog = builder.create();
		
	    choiceDialog.show();

	}

	protected void openEdit(Setting set) {
		
		//Der Dialog wird wiederverwendet, daher das aktuelle Setting merken
		editSetting = set;
		
		// Built once on first use; later calls only update the title and text below.
		if(editDialog == null){
			
			editDialog = new Dialog(this);
			
			editDialog.setContentView(R.layout.settings_edit);
			
			Button btn = editDialog.findViewById(R.id.settings_edit_ok_btn);
			btn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					EditText et  = editDialog.findViewById(R.id.settings_edit_text);
					// Reads editSetting at click time, so the reused button always writes to the
					// setting opened last.
					editSetting.setValue(et.getText().toString());
					
					editDialog.dismiss();
					refreshView();
					Application.settings.notifyOnChange(editSetting);
					
				}
				
			});
			
		}
		
		editDialog.setTitle(set.getTitle());
		TextView tv = editDialog.findViewById(R.id.settings_edit_text);
		// Every open reloads the current value, overwriting any text left from a previous edit.
		tv.setText(set.getValue());
		editDialog.show();
		
	}

	private ViewGroup insertItemView(Setting setting, int resource, ViewGroup parent){
		
		ViewGroup itemView = (ViewGroup) View.inflate(this, resource, null);
		// The tag lets the click listeners find the setting from the clicked view.
		itemView.setTag(setting);
		parent.addView(itemView);
		
		//Überschrift setzen
		TextView tv = itemView.findViewById(R.id.settings_item_title);
		tv.setText(setting.getTitle());
		//Disable
		if(!setting.isEnabled()){
			tv.setTextColor(getResources().getColor(R.color.text_values_disabled));
			// Only layouts that contain this checkbox return a view here; for the others the step
			// is skipped.
			View cb = itemView.findViewById(R.id.settings_item_bool_cb);
			if(cb != null){
				cb.setEnabled(false);
			}
		}
		
		//>> Subtitle
		boolean showSubtitle = false;
		CharSequence st = setting.getSubtitle();
		if(st != null && st.length() > 0){
			showSubtitle = true;
		}
		
		if(showSubtitle){
			TextView subTitleTextView = itemView.findViewById(R.id.settings_item_subtitle);
			subTitleTextView.setText(setting.getSubtitle());
		}else{
			ViewGroup stContainer = itemView.findViewById(R.id.settings_item_subtitle_container);
			// With no subtitle the container is emptied so it takes no space; a null or empty
			// subtitle both take this branch.
			stContainer.removeAllViews();
			
		}
		//<< Subtitle
		
		
		//>> Wert
		String value = setting.getValue();
		
		boolean showValue;
		// Booleans never show a value text, since the checkbox state shows it; a null or empty
		// value, e.g. an EditSetting holding an empty string, also empties the value container.
		if(value == null || value.length()<=0 || (setting instanceof BooleanSetting)){
			showValue = false;
		}else{
			showValue = true;
		}
		
		if(showValue){
			TextView valueTextView = itemView.findViewById(R.id.settings_item_value);
			valueTextView.setText(setting.getValue());
			
			if(!setting.isEnabled()){
				valueTextView.setTextColor(getResources().getColor(R.color.text_values_disabled));
			}
			
		}else{
			ViewGroup valueContainer = itemView.findViewById(R.id.settings_item_value_container);
			valueContainer.removeAllViews();
		}
		//<< Wert
		
		return itemView;
		
	}
	
}
