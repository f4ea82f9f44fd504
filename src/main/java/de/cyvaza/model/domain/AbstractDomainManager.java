package de.cyvaza.model.domain;

import de.cyvaza.lifecycle.AbstractLifecycle;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementiert die Domains, in denen alle möglichen Wertausprägungen in einem bestimmten Bereich festgelegt sind
 * 
 */
public abstract class AbstractDomainManager extends AbstractLifecycle {
	//hold a map of domains per domain-name
	protected static Map<String, Domain<?>> domains = new HashMap<String, Domain<?>>();

	//static accessors to domains by domain-key (class-simple-name)

	public static Domain<?> getDomain(String domainName) {
		// Returns null when nothing is registered under that name.
		return domains.get(domainName);
	}

	/**
	 * Keys by simple name only, so same-named classes from different packages share one entry.
	 */
	public static Domain<?> getDomain(Class<?> clazz) {
		return getDomain(clazz.getSimpleName());
	}

}
