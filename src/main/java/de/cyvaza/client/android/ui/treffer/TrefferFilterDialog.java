/*
 * Dialog for choosing a match filter. One spinner lists the given ads and the other lists the
 * score quality values. The constructor wraps each ad into a domain object before the dialog is
 * shown, and onCreate inflates the filter layout and binds both spinners through domain list
 * adapters.
 */
package de.cyvaza.client.android.ui.treffer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.data.domain.DomainListAdapter;
import de.cyvaza.model.data.anzeige.Anzeige;
import de.cyvaza.model.data.anzeige.AnzeigeList;
import de.cyvaza.model.data.anzeige.impl.AnzeigeDO;
import de.cyvaza.model.data.treffer.ScoreQuality;
import de.cyvaza.model.domain.Domain;
import de.cyvaza.model.domain.DomainImpl;

public class TrefferFilterDialog extends AlertDialog {

	private Domain<AnzeigeDO> anzeigeDomain;

	/**
	 * The ads are copied into a new domain here, so ads added to the passed list later do not
	 * appear in the spinner.
	 */
	public TrefferFilterDialog(Context ctx, AnzeigeList al) {
		super(ctx);
		anzeigeDomain = new DomainImpl<AnzeigeDO>();
		for (Anzeige anzeige : al) {
			anzeigeDomain.add(new AnzeigeDO(anzeige));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle("Filter bearbeiten");
		
		
		View view = View.inflate(getContext(), R.layout.treffer_filter, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// The inflated view is added after super.onCreate and fills the dialog both horizontally
		// and vertically.
		addContentView(view, params);
		
		Spinner anf;
		Spinner score;
		
		anf = findViewById(R.id.treffer_filter_anfrage_sp);
		anf.setAdapter(new DomainListAdapter(getContext(), anzeigeDomain));

		score = findViewById(R.id.treffer_filter_score_sp);
		// The ad spinner uses a prepared domain, but this adapter is built straight from the
		// ScoreQuality class.
		score.setAdapter(new DomainListAdapter(getContext(), ScoreQuality.class));

		View btn;
		
		btn = findViewById(R.id.treffer_filter_cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();				
			}
		});

		btn = findViewById(R.id.treffer_filter_ok_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}
}
