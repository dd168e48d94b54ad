/*
 * Looks up the analytics records that StandInServer has collected, each a pair of type and JSON
 * text, by type and by the JSON's tag field. A test notes analysisLogs().size() before acting and
 * passes it as from, so only records sent afterwards count.
 */
package testsupport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInServer;

/** Records the app posted to the stand-in's /analysislog (LogReport). */
public final class Analytics {
	private Analytics() {
	}

	/** The data of the first record of that type and tag among those received from record number from on, or null. */
	public static JSONObject record(StandInServer server, int from, String type, String tag) {
		List<String[]> logs = server.analysisLogs();
		// from must lie between 0 and the current number of records, or subList throws.
		for (String[] l : logs.subList(from, logs.size())) {
			try {
				JSONObject data = new JSONObject(l[1]);
				if (l[0].equals(type) && tag.equals(data.optString("tag"))) {
					return data;
				}
			} catch (JSONException e) {
				throw new AssertionError("not JSON: " + l[1], e);
			}
		}
		return null;
	}

	public static boolean has(StandInServer server, int from, String type, String tag) {
		return record(server, from, type, tag) != null;
	}
}
