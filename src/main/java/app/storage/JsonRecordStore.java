/*
 * Contract for saving JSON records and looking up record ids by name and names by type.
 */
package app.storage;

import java.util.List;

import org.json.JSONObject;

public interface JsonRecordStore {
    void clearAll();

    int getIdByName(String str);

    String[] getNamesByType(int i);

    int saveRecord(JSONObject record);

    int saveRecords(List<JSONObject> list);
}
