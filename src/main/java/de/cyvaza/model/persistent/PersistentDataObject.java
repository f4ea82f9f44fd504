/*
 * Adds persistence bookkeeping to a data object: revision, timestamp, sync and deletion flags, row
 * mapping from a Cursor, save hooks, a data-state snapshot and validation. The nested DBState
 * tracks what the next save must do with the object. The string constants are the keys under which
 * the four bookkeeping fields are mapped.
 */
package de.cyvaza.model.persistent;

import de.cyvaza.app.Application;
import de.cyvaza.model.data.DataObject;
import de.cyvaza.model.data.ValidationResult;

import java.io.Serializable;

public interface PersistentDataObject extends DataObject {
    public static final String SYNCED = "synced";
    public static final String REVISION = "revision";
    public static final String TIMESTAMP = "timestamp";
    public static final String DELETED = "deleted";

    public long getTimestamp();

    public void setTimestamp(long value);

    public long getRevision();

    public void setRevision(long revision);

    public void incrementRevision();

    public boolean isSynced();

    public void setIsSynced(boolean sync);

    public boolean isDeleted();

    public void setIsDeleted(boolean deleted);

    public DBState getDBState();

    void mapFromDb(Cursor cur);

    public void onSaveBefore();

    public void onSaveAfter();
    
    public void saveDataState();
    
    public void restoreDataState();

    public void validate() throws ValidationResult;
    
    public static class DBState implements Serializable {
        private static final long serialVersionUID = 7038497590677340545L;
        private static final String TAG = "PersistentDataObject.DBState";
        /**
         * State 0 needs insert, 1 is persistent and unchanged, 2 needs update, 3 needs delete and
         * 4 is deleted; only 1 to 3 count as persistent.
         */
        private int state = 0;

        /**
         * Transient, so after deserialization getParams logs ? for kind and id.
         */
        private transient PersistentDataObject pdo;

        public DBState(PersistentDataObject pdo) {
            this.pdo = pdo;
        }

        public boolean isPersistent() {
            return (state > 0 && state < 4);
        }

        public boolean isDeleted() {
            return (state == 4);
        }

        /**
         * Ignored for an object not yet inserted (0) or already deleted (4), so a new object stays
         * marked for insert. Because 3 counts as persistent, calling requestUpdate after
         * requestDelete switches back to update.
         */
        public void requestUpdate() {
            if (isPersistent()) {
                state = 2;
            }
        }

        public void requestDelete() {
            if (isPersistent()) {
                state = 3;
            }
        }

        public boolean needInsert() {
            return state == 0;
        }

        public boolean needUpdate() {
            return state == 2;
        }

        public boolean needDelete() {
            return state == 3;
        }

        public void setPersistent() {
            this.state = 1;
            Application.log.info(TAG, "setPersistent() (%0, %1, %2 )", getParams());
        }

        public void setDeleted() {
            this.state = 4;
            Application.log.info(TAG, "setDeleted() (%0, %1, %2 )", getParams());
        }

        public void reset() {
            state = 0; // back to insert
        }

        /**
         * The order is kind, id, state, matching %0, %1 and %2 in the log messages.
         */
        private String[] getParams() {
            String id = "?";
            String kind = "?";
            String state = String.valueOf(this.state);
            if (pdo != null) {
                id = String.valueOf(pdo.getID().getKey());
                kind = String.valueOf(pdo.getKind());
            }
            return new String[]{kind, id, state};
        }
    }

}
