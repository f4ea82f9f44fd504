/*
 * Checks GenericFilter equality in a HashSet: two filters with the same column, operator and value
 * count once, and a filter on another column counts apart, so the set holds 2.
 */
package de.cyvaza.model.filter;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FilterRuleTest {

	@Test
	public void leafFiltersOnDifferentColumnsAreDifferent() {
		Set<Filter> set = new HashSet<Filter>();
		set.add(new GenericFilter("AnzeigeId", "=", 1L));
		set.add(new GenericFilter("ServerId", "=", 1L));
		set.add(new GenericFilter("ServerId", "=", 1L));
		assertEquals(2, set.size());
	}
}
