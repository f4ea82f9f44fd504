/*
 * Callback for sync progress per Anzeige and overall completion.
 */
package de.cyvaza.client.android.data.treffer;

import de.cyvaza.model.data.anzeige.Anzeige;

public interface SyncListener {

    public void onSyncComplete();

    public void onSyncProgress(Anzeige anzeige);

}
