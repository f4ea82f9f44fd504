/*
 * Checks lists of StaticSektor elements made by el: a filtered list keeps the elements its filter
 * hides, an unknown key is not removed, a selection is kept, and toString reports the size of an
 * empty list.
 */
package de.cyvaza.model.data.list;

import de.cyvaza.model.data.ort.StaticSektor;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModelListTest {

	private static StaticSektor el(long id) {
		StaticSektor s = new StaticSektor();
		s.initialize();
		s.setId(id);
		return s;
	}

	@Test
	public void addAllKeepsTheElementsAfterAHiddenOneForALaterFilter() {
		// The filter hides every element whose key is 1.
		FilterableListImpl<StaticSektor> fl = new FilterableListImpl<StaticSektor>(m -> m.getID().getKey() != 1L);
		fl.initialize();
		ModelList<StaticSektor> in = new ModelListImpl<StaticSektor>();
		in.add(el(1));
		in.add(el(2));
		// Four elements go in, with keys 1, 2, 1 and 3. Both addAll calls return false and only 2
		// and 3 pass the filter, yet all four, the second 1 included, show once the filter is
		// null.
		assertFalse(fl.addAll(in));
		assertFalse(fl.addAll(Arrays.asList(el(1), el(3))));
		assertEquals(2, fl.size());
		fl.setFilter(null);
		assertEquals(4, fl.size());
	}

	@Test
	public void unknownKeyRemovalSelectionAndTheTextOfAFreshList() {
		assertTrue(new ModelListImpl<StaticSektor>().toString().contains("size=0"));
		SelectableListImpl<StaticSektor> sl = new SelectableListImpl<StaticSektor>(new ModelListImpl<StaticSektor>());
		sl.initialize();
		sl.add(el(5));
		// Key 6 was never added, so remove returns false.
		assertFalse(sl.remove(6L));
		sl.setSelection(5L);
		assertTrue(sl.isSelected(5L));
	}
}
