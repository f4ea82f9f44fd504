/*
 * Contract for models: lifecycle, ordering, JSON conversion, a kind-bearing ID, and listener
 * registration whose delivery can be paused with suspendNotification and resumed with
 * resetNotification.
 */
package de.cyvaza.model;

import de.cyvaza.lifecycle.Lifecycle;

import java.io.Serializable;

import org.json.JSONObject;

public interface Model extends Serializable, Comparable<Model>, Lifecycle {

	public static final String ID = "id";

	public ID getID();

	public void setId(Long lId);

	public String getKind();

	public String asJSON(JSONObject jo);

	public void fromJSON(JSONObject jo);

	void registerModelChangeListener(ModelChangeListener mcl);

	void unregisterModelChangeListener(ModelChangeListener mcl);

	void suspendNotification();

	void resetNotification();
}
