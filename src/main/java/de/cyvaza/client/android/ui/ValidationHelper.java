/*
 * Reports a failed validation: each error whose name maps to a view id sets an error on that view,
 * then one toast shows the overall message.
 */
package de.cyvaza.client.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import de.cyvaza.model.data.ValidationError;
import de.cyvaza.model.data.ValidationResult;

import java.util.Map;

public class ValidationHelper {

	public static void show(ValidationResult vr, Map<String, Integer> nameMap, Activity activity){
		
		if(!vr.isValid()){
			
			for(ValidationError ve : vr.getErrors()){
				// Errors with no mapped id, or whose view is neither kind checked below, show only
				// through the toast.
				Integer id = nameMap.get(ve.getName());
				
				if(id != null){
					View v = activity.findViewById(id);
					
					//native Setzen wenn EditText
					if(v instanceof TextView){
						((TextView)v).setError(ve.getMessage());
					}
					
					if(v instanceof CheckBox){
						((CheckBox)v).setError(ve.getMessage());
					}
					
				}
			}
			
			//Toastverbreitung
			Toast.makeText(activity, vr.getMessage(), Toast.LENGTH_SHORT).show();
		};
	}
}
