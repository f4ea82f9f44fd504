package de.cyvaza.client.android.ui.treffer;

import android.widget.ListAdapter;
import android.widget.TextView;

import de.cyvaza.client.android.R;
import de.cyvaza.client.android.StartRunner;
import de.cyvaza.client.android.ui.MenuHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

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
		f.main.getTabHost().setCurrentTab(1);
		final TrefferListActivity list = (TrefferListActivity) StartRunner.startTab(f.main);
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		((RoboMenuItem) menu.findItem(MenuHandler.TREFFER_REFRESH)).click();
		StartRunner.idleUntil(() -> list.getListView().getAdapter() != null && list.getListView().getAdapter().getCount() == 1);
		ListAdapter ad = list.getListView().getAdapter();
		android.view.View row = ad.getView(0, null, list.getListView());
		assertEquals("bertram", ((TextView) row.findViewById(R.id.treffer_list_item_user)).getText().toString());
		assertEquals("200 Meter", ((TextView) row.findViewById(R.id.treffer_list_item_distance)).getText().toString());
		assertEquals("1;1", ((TextView) list.findViewById(R.id.treffer_list_count)).getText().toString().substring(0, 3));
	}
}
