package de.cyvaza.client.android.ui.treffer;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.cyvaza.client.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrefferListActivityTest {

	private MatchFixture f;

	@Before
	public void setUp() throws Exception {
		f = new MatchFixture();
	}

	@After
	public void tearDown() {
		f.server.stop();
	}

	@Test
	public void refreshFetchesTheMatchAndTheListShowsIt() throws Exception {
		TrefferListActivity list = f.fetchMatches();
		ListAdapter ad = list.getListView().getAdapter();
		View row = ad.getView(0, null, list.getListView());
		assertEquals("bertram", ((TextView) row.findViewById(R.id.treffer_list_item_user)).getText().toString());
		assertEquals("200 Meter", ((TextView) row.findViewById(R.id.treffer_list_item_distance)).getText().toString());
		assertEquals("1;1", ((TextView) list.findViewById(R.id.treffer_list_count)).getText().toString().substring(0, 3));
	}
}
