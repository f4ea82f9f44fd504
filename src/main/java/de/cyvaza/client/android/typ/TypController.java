/*
 * Builds an edit form for one Typ from its TypDesc and copies values between that form and a Typ's
 * attributes. createView must run first. It stores the parent ViewGroup and gives each attribute's
 * widget the id _ID plus the attribute's position. mapToView and mapToModel later find the widgets
 * in that parent by the same id. Domain-object attributes get a Spinner and all others an
 * EditText, and both mapping methods pick their branch by the widget's type.
 */
package de.cyvaza.client.android.typ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.domain.DomainListAdapter;
import de.cyvaza.model.data.typ.Typ;
import de.cyvaza.model.data.typ.TypDesc;
import de.cyvaza.model.data.typ.TypManager;
import de.cyvaza.model.domain.DomainObject;
import de.cyvaza.model.meta.Attr;
import de.cyvaza.model.meta.AttrDesc;

import java.util.ArrayList;
import java.util.List;

public class TypController {
	/**
	 * Base for generated view ids; a widget's id is this value plus its attribute position, so
	 * positions must be distinct within one Typ for each lookup to hit its own widget.
	 */
	private static final int _ID = 83130924;	
	private TypDesc desc;
	private List<View> editViews;
	private ViewGroup parentView;
	
	/**
	 * Only the description is kept, looked up by the Typ's name; the Typ whose values are shown or
	 * read is passed again to each mapping call.
	 */
	public TypController(Typ typ){
		desc = TypManager.getDesc(typ.getName());
	}
	
	public String getName(){
		return desc.getName();	
	}
	
	public void mapToView(Typ typ){
		
		List<Attr> attrs = typ.getSortedAttributes();
		for(Attr attr : attrs){
			int id = _ID + attr.getDesc().getPos();
			View v = parentView.findViewById(id);
			boolean notNull = (attr.getValue() != null);
			
			if(v instanceof Spinner){
				Spinner sp = (Spinner)v;
				if(notNull){
					DomainObject dom = (DomainObject)attr.getValue();
					// The domain object's position is used directly as the Spinner index, so it
					// must match that object's place in the DomainListAdapter.
					sp.setSelection(dom.getPos());
				}
				else{
					sp.setSelected(false);
				}
			}
			else{
				EditText et = (EditText)v;
				if(notNull){
					et.setText(attr.getValue().toString());
				}
				else{
					et.setText(new String());
				}
			}			
		}
	}
	
	
	public void mapToModel(Typ typ){
		
		for(Attr attr : typ.getSortedAttributes()){
			int id = _ID + attr.getDesc().getPos();
			View v = parentView.findViewById(id);
			
			if(v instanceof Spinner){
				Spinner sp = (Spinner)v;
				attr.setValue(sp.getSelectedItem());
			}
			else{
				EditText et = (EditText)v;
				attr.setValue(et.getText());
			}			
		}
	}
	
	public void createView(Context ctx, ViewGroup parent){
		parentView = parent;
		
		editViews = new ArrayList<View>();
		
		TextView tv = (TextView)parent.getRootView().findViewById(R.id.anzeige_edit_title);
		tv.setText(desc.getLabel());
		for(AttrDesc ad : desc.getSortedValues()){
			LinearLayout ll = new LinearLayout(ctx);
			ll.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				   ViewGroup.LayoutParams.FILL_PARENT,
				   ViewGroup.LayoutParams.WRAP_CONTENT);
			
			parent.addView(ll, lp);
			
			TextView label = new TextView(ctx);
			label.setTextColor(ctx.getResources().getColor(R.color.text_labels));
			label.setText(ad.getLabel());
			
			View view = null;
			if(ad.isDomainObject()){
				Spinner sp = new Spinner(ctx);
				sp.setAdapter(new DomainListAdapter(ctx, ad.getAttrClass()));
				view = sp;
			}
			else{
				EditText edit = new EditText(ctx);
				// The last field gets a Done action on the soft keyboard and every other field
				// gets Next.
				if(desc.isLast(ad)) {
					edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				else{
					edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}				
				view = edit;
			}
			
			
			view.setId(_ID + ad.getPos());			
			editViews.add(view);
			
			ll.addView(label, lp);
			ll.addView(view, lp);
		}
	}
	

}
