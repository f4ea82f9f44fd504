/*
 * Sync manager type that adds nothing to Lifecycle, whose calls Application drives.
 */
package de.cyvaza.app;

import de.cyvaza.lifecycle.Lifecycle;

public interface SyncManager extends Lifecycle {
}
