/*
 * Saves and loads byte arrays by record number in a named RMS record store, opening and closing
 * the store within each call. saveRecord pads the store with empty records until the requested id
 * exists and then overwrites that id. loadRecord returns null when the store is missing or the id
 * is absent. The store field only holds a live store during a call.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordManager {

    private RecordStore store;

    public RecordManager() {
    }

    /**
     * Returns false when the store cannot be opened or created. Returns true once the write loop
     * finishes without a RecordStoreException.
     */
    public boolean saveRecord(String recordName, int recordId, byte[] buffer) {
        boolean saved = false;
        try {
            store = RecordStore.openRecordStore(recordName, true);
        } catch (RecordStoreException ex) {
            store = null;
        }

        if (store == null) {
            return false;
        }    // 有错误发生

        try {
            int NumRecord = store.getNumRecords();
            // Pads the store. For example, with 1 record and recordId 3, two empty records are
            // added, so ids 2 and 3 exist. This relies on ids running 1..count with none deleted.
            if (recordId > NumRecord) {
                byte[] emptybuf = null;
                for (int index = NumRecord; index < recordId; index++) {
                    store.addRecord(emptybuf, 0, 0);
                }
            }
            int id = 0;
            // Writes only the matching id. A recordId of 0 or less matches nothing, yet saved
            // still becomes true.
            for (id = 1; id <= store.getNumRecords(); id++) {
                if (id == recordId) {
                    //修改该条记录
                    store.setRecord(id, buffer, 0, buffer.length);
                }
            }
            saved = true;
        } catch (RecordStoreException ex) {
        }

        // Closing is attempted even when the write failed.
        try {
            if (store != null) {
                store.closeRecordStore();	//关闭纪录存储
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

        return (saved);
    }

    /**
     * Opens without creating, so a missing store yields null instead of a new empty store.
     */
    public byte[] loadRecord(String recordName, int recordId) {
        int id = 0;
        boolean has = false;
        try {   // 打开记录存储，得到记录对象
            store = RecordStore.openRecordStore(recordName, false);
        } catch (RecordStoreException ex) {
            store = null;
        }
        if (store == null) {
            return null;
        }   // 有错误发生

        byte[] recordData = null;
        try {   //读取记录
            // An id outside 1..count leaves has false, so null is returned.
            for (id = 1; id <= store.getNumRecords(); id++) {
                if (id == recordId) {
                    recordData = store.getRecord(id);
                    has = true;
                }
            }
        } catch (RecordStoreException ex) {
        }
        try {   //关闭纪录存储
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        if (has) {
            return recordData;
        }
        return null;
    }
}
