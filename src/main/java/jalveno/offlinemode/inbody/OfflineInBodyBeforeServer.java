/*
 * Takes a measurement JSON entered offline, derives BFM and Bmi from it, and writes the results
 * into element 0 of the cached InBody array and into the home dashboard JSON. The previous values
 * in element 0 are read first so that PWT, PSMM and PBFM can be rescaled against them. Both prefer
 * entries are then saved and the dashboard update flag is raised. A missing key, an unparsable
 * number or an absent cache ends in the catch blocks with nothing saved.
 */
package jalveno.offlinemode.inbody;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInBodyBeforeServer {

	public static void setInBodyData(Context context, JSONObject data) {
		if (data != null) {
			try {
				String _wt = data.getString("InutWT");
				String _smm = data.getString("InutSMM");
				String _pbf = data.getString("InutPBF");
				String _ht = data.getString("InutHT");
				double wt = Double.parseDouble(_wt);
				double smm = Double.parseDouble(_smm);
				double pbf = Double.parseDouble(_pbf);
				double ht = Double.parseDouble(_ht);
				// BFM is the InutPBF share of InutWT, so wt 70 and pbf 20 give 14. Bmi divides wt
				// by ht in hundredths squared, so ht 175 gives 70 / 3.0625 ≈ 22.86.
				double bfm = (wt * pbf) / 100;
				double bmi = wt / ((ht / 100) * (ht / 100));
				String _datetimes = data.getString("Datetimes");
				String _gender = NemoPreferManager.getMyGender(context);
				
				JSONArray inbodyJSON = OfflineInbodyPrefer.getInBodyDataContentByJSON(context);
				
				// Scale the stored reference values by the ratio of new to old measurement
				double oldWT = inbodyJSON.getJSONObject(0).getDouble("WT");
				double oldPWT = inbodyJSON.getJSONObject(0).getDouble("PWT");
				// This keeps the ratio of PWT to WT unchanged: an old WT of 80 with PWT 40 and a
				// new wt of 70 gives 35.
				double newPWT = wt * oldPWT / oldWT;
				
				double oldSMM = inbodyJSON.getJSONObject(0).getDouble("SMM");
				double oldPSMM = inbodyJSON.getJSONObject(0).getDouble("PSMM");
				double newPSMM = smm * oldPSMM / oldSMM;
				
				double oldBFM = inbodyJSON.getJSONObject(0).getDouble("BFM");
				double oldPBFM = inbodyJSON.getJSONObject(0).getDouble("PBFM");
				double newPBFM = bfm * oldPBFM / oldBFM;
				
				if (inbodyJSON != null) {
					// Each value is rounded to one decimal and stored as text, so 70.26 becomes
					// round(702.6) = 703, then 70.3f, then "70.3". The P values are stored
					// unrounded.
					inbodyJSON.getJSONObject(0).putOpt("WT", Math.round(wt * 10) / 10f + "");
					inbodyJSON.getJSONObject(0).putOpt("SMM", Math.round(smm * 10) / 10f + "");
					inbodyJSON.getJSONObject(0).putOpt("BFM", Math.round(bfm * 10) / 10f + "");
					inbodyJSON.getJSONObject(0).putOpt("Pbf", Math.round(pbf * 10) / 10f + "");
					inbodyJSON.getJSONObject(0).putOpt("Bmi", Math.round(bmi * 10) / 10f + "");
					inbodyJSON.getJSONObject(0).putOpt("PWT", newPWT + "");
					inbodyJSON.getJSONObject(0).putOpt("PSMM", newPSMM + "");
					inbodyJSON.getJSONObject(0).putOpt("PBFM", newPBFM + "");
					inbodyJSON.getJSONObject(0).putOpt("Datetime", _datetimes);
					inbodyJSON.getJSONObject(0).putOpt("Sex", _gender);
					
					JSONObject dashboardJSON = OfflineHomePrefer.getHomeDashboardContentByJSON(context);
					dashboardJSON.putOpt("WT", Math.round(wt * 10) / 10f + "");
					dashboardJSON.putOpt("SMM", Math.round(smm * 10) / 10f + "");
					dashboardJSON.putOpt("PBF", Math.round(pbf * 10) / 10f + "");
					
					// Both caches are written only after every value has been computed, so an
					// exception earlier leaves them unchanged.
					OfflineInbodyPrefer.setInBodyDataContent(context, inbodyJSON.toString());
					OfflineHomePrefer.setHomeDashboardContent(context, dashboardJSON.toString());
					OfflineHomePrefer.setHomeDashboardUpdate_true(context);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
