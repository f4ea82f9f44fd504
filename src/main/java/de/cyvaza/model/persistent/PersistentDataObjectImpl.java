/*
 * Base implementation of the persistence fields, copying revision, timestamp and the sync and
 * deleted flags to and from DataValues maps, JSON and cursor rows alongside the superclass fields.
 * DBState is created in _initialize and dropped in _destroy, so the object must be initialized
 * before anything touches dbState, such as mapFromDb. saveDataState and restoreDataState snapshot
 * the mapped fields through a DataValuesImpl and roll them back.
 */
package de.cyvaza.model.persistent;

import de.cyvaza.model.data.DataObjectImpl;
import de.cyvaza.model.data.DataValues;
import de.cyvaza.model.data.DataValuesImpl;
import de.cyvaza.model.domain.AbstractDomainManager;
import de.cyvaza.model.domain.DomainObject;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PersistentDataObjectImpl extends DataObjectImpl implements PersistentDataObject {
    private static final long serialVersionUID = 3300643283879927712L;
    private boolean isSynced;
    private long timestamp;
    private long revision;
    private boolean isDeleted;
    public DBState dbState;

    /**
     * A fresh DBState starts at state 0, so a newly initialized object is marked for insert until
     * mapFromDb marks it persistent.
     */
    @Override
    protected void _initialize() {
        super._initialize();
        dbState = new DBState(this);
        timestamp = 0;
        isSynced = false;
        isDeleted = false;
    }

    @Override
    protected void _destroy() {
        dbState = null;
        timestamp = 0;
        isSynced = false;
        isDeleted = false;
        super._destroy();
    }
    
    public boolean isSynced() {
        return isSynced;
    }

    /**
     * Only this setter notifies listeners, passing the old and new value under the SYNCED key; the
     * other setters change their fields silently.
     */
    public void setIsSynced(boolean newSyncValue) {
        boolean oldValue = this.isSynced;
        this.isSynced = newSyncValue;
        notifyOnChanged(SYNCED, oldValue,  newSyncValue);
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long date) {
        this.timestamp = date;
    }

    public boolean isDeleted() {
        return isDeleted ;
    }
 
    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public DBState getDBState() {
        return dbState;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public long getRevision() {
        return this.revision;
    }

    public void incrementRevision() {
        this.revision++;
    }

    public DataValues mapTo(DataValues map) {
        super.mapTo(map);
        map.put(REVISION, this.revision);
        map.put(TIMESTAMP, this.timestamp);
        map.put(SYNCED, this.isSynced());
        map.put(DELETED, this.isDeleted());
        return map;
    }

    /**
     * Reads its own fields before delegating to the superclass, mirroring mapTo, which writes them
     * after.
     */
    public void mapFrom(DataValues map) {
        this.revision = map.getAsLong(REVISION);
        this.timestamp = map.getAsLong(TIMESTAMP);
        this.isSynced = map.getAsBoolean(SYNCED);
        this.isDeleted = map.getAsBoolean(DELETED);
        super.mapFrom(map);
    }

    /**
     * Fills only the four persistence columns and marks the object persistent; unlike mapFrom, it
     * does not call the superclass.
     */
    public void mapFromDb(Cursor cur) {
        this.revision = getLong(cur, REVISION);
        this.timestamp = getLong(cur, TIMESTAMP);
        this.isSynced = getBoolean(cur, SYNCED);
        this.isDeleted = getBoolean(cur, DELETED);
        dbState.setPersistent();
    }

    /**
     * A null argument gets a new JSONObject, and the JSON string of the filled object is returned.
     * JSON errors surface as an unchecked RuntimeException.
     */
    public String asJSON(JSONObject jo) {
        if (jo == null) jo = new JSONObject();
        super.asJSON(jo);
        try {
            jo.put(REVISION, this.revision);
            jo.put(TIMESTAMP, this.timestamp);
            jo.put(SYNCED, this.isSynced);
            jo.put(DELETED, this.isDeleted);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return jo.toString();
    }

    /**
     * Each key must be present. A missing or mistyped key raises JSONException, rethrown
     * unchecked, possibly after earlier fields were already set.
     */
    public void fromJSON(JSONObject jo) {
        try {
            this.revision = jo.getLong(REVISION);
            this.timestamp = jo.getLong(TIMESTAMP);
            this.isSynced = jo.getBoolean(SYNCED);
            this.isDeleted = jo.getBoolean(DELETED);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A transient snapshot, so a saved state does not survive serialization.
     */
    private transient DataValues dataState;
    
    /**
     * Does nothing if saveDataState was never called.
     */
    public void restoreDataState() {
        if (dataState != null)
            mapFrom(dataState);
    }
    
    /**
     * Reuses the one snapshot object and clears it first, so only the latest save can be restored.
     */
    public void saveDataState() {
        if (dataState == null)
            dataState = new DataValuesImpl();
        else
            dataState.clear();
        mapTo(dataState);
    }
    

    protected String getString(Cursor cur, String columnName) {
        return cur.getString(cur.getColumnIndex(columnName));
    }

    protected Long getLong(Cursor cur, String columnName) {
        return cur.getLong(cur.getColumnIndex(columnName));
    }

    protected Integer getInteger(Cursor cur, String columnName) {
        return cur.getInt(cur.getColumnIndex(columnName));
    }

    /**
     * A stored integer of 1 reads as true; 0 and every other value read as false.
     */
    protected Boolean getBoolean(Cursor cur, String columnName) {
        int val = cur.getInt(cur.getColumnIndex(columnName));
        return (val == 1) ? true : false;
    }

    protected DomainObject getDO(Cursor cur, Class<?> clazz, String columnName) {
        int key = cur.getInt(cur.getColumnIndex(columnName));
        return AbstractDomainManager.getDomain(clazz).getByKey(key);
    }
    
    protected Long getLong(String key, String value) {
        return Long.decode(value);
    }
    
    public void onSaveBefore() { }

    public void onSaveAfter() { }
    
}
