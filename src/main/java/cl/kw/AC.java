/*
 * Writes four fixed settings into the private preferences file "coo_id": strings under cooId and
 * channelId, ints under mtype and btype. Each save method opens the file, puts one key and commits
 * it on its own, returning whether that write reached storage; addCC calls all four in turn and
 * ignores the results.
 */
package cl.kw;

import android.content.Context;
import android.content.SharedPreferences;

public class AC {

	// Store the default id, channel and type values
	public static void addCC(Context context) {
		AC.saveCooId(context, "YOUR_COO_ID");
		AC.saveChlId(context, "k-app360");
		AC.saveMType(context, 8);
		AC.saveBType(context, 3);
	}

	protected static boolean saveCooId(Context context, String cooId) {
		SharedPreferences prefs = context.getSharedPreferences("coo_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cooId", cooId);
		// commit writes synchronously and returns false on failure, so a failed save leaves the
		// keys committed before it in place.
		return editor.commit();
	}

	protected static boolean saveChlId(Context context, String ChlId) {
		SharedPreferences prefs = context.getSharedPreferences("coo_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("channelId", ChlId);
		return editor.commit();
	}

	protected static boolean saveMType(Context context, int type) {
		SharedPreferences prefs = context.getSharedPreferences("coo_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mtype", type);
		return editor.commit();
	}

	protected static boolean saveBType(Context context, int type) {
		SharedPreferences prefs = context.getSharedPreferences("coo_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("btype", type);
		return editor.commit();
	}

}
