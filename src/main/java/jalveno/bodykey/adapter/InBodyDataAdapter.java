/*
 * Lists the user's InBody measurements, one row per record with a formatted date and weight, and
 * supports deleting a record on the server. A delete button tagged with its row position stores
 * that position in m_nPosition and opens a confirmation dialog. A yes answer sends a delete
 * request keyed by user ID and the record's datetime. On success the record is removed from the
 * list and the home and InBody update flags are set. A progress dialog covers the request and is
 * cancelled in every callback path.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.InBodyData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.inbody.OfflineInbodyPrefer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class InBodyDataAdapter extends BaseAdapter {

	Context context;
	LayoutInflater Inflater;
	ArrayList<InBodyData> arSrc;
	private int layout;

	/**
	 * Not read anywhere in this adapter.
	 */
	public boolean bIsStateInBody = false;
	/**
	 * Written by the delete button's listener and read by deleteInBodyData and its network
	 * callback.
	 */
	private int m_nPosition = 0;

	private String m_strUID = "";

	private SimpleDateFormat originFormat, newFormat;

	private Date originDatetimes;

	AQuery aq;

	public InBodyDataAdapter(Context _context, int _layout, ArrayList<InBodyData> _arSrc) {
		context = _context;
		Inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = _arSrc;
		layout = _layout;
		
		// Stored datetimes are parsed with a pattern taken from resources and re-formatted with
		// the user's date-format setting, using Locale.US.
		originFormat = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes));
		newFormat = new SimpleDateFormat(DateFomat.getSettingsNewFormatDatetimes(context), Locale.US);

		aq = new AQuery(context);
		// The user ID is read once here, so every delete request uses the ID that was current when
		// the adapter was built.
		m_strUID = NemoPreferManager.getMyUID(context);
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).strDatetime;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tvDatetimes;
		TextView tvWeight;
		ImageButton btnDeleteInBody;
	}

	final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dashboard flag is set when the button is tapped, before the user confirms.
			OfflineHomePrefer.setHomeDashboardUpdate_true(context);
			m_nPosition = (Integer) v.getTag();
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setCancelable(false)
			.setMessage((String) context.getText(R.string.settingsDeleteInBody))
			.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteInBodyData();
				}
			})
			.create();
			dialog.show();
			CommonFc.SetAlert(dialog);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = Inflater.inflate(layout, parent, false);
			holder = new ViewHolder();
			holder.btnDeleteInBody = (ImageButton) convertView.findViewById(R.id.btnDeleteInBody);
			holder.btnDeleteInBody.setOnClickListener(onClick);

			holder.tvDatetimes = (TextView) convertView.findViewById(R.id.tvDatetimes);
			holder.tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.btnDeleteInBody.setTag(position);

		String strDatetimes = arSrc.get(position).strDatetime;

		try {
			// If parsing fails, the stored string is shown as it is.
			originDatetimes = originFormat.parse(strDatetimes);
			strDatetimes = newFormat.format(originDatetimes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tvDatetimes.setText(strDatetimes);

		// The "#WT#" placeholder in the localized template is replaced by the weight text, and the
		// weight unit from preferences is appended.
		String strWeight = context.getString(R.string.settingsWeight).replace("#WT#", arSrc.get(position).strWeight) + NemoPreferManager.getUnitWeight(context);
		holder.tvWeight.setText(strWeight);

		return convertView;
	}

	private void deleteInBodyData() {
		CommonFc.StartProgress(context, context.getString(R.string.CommonLoading));
		// The server identifies the record only by user ID and the record's stored datetime
		// string.
		String strUrl = InLABURL.GetJsonToInBodyDataManageDelete(m_strUID, arSrc.get(m_nPosition).strDatetime);
		aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// A null json means the request or its parsing failed. The status error is logged
				// and a network error toast is shown.
				if (json != null) {
					try {
						String strResult = json.getString("Result").toString();
						String strMsg = json.get("Msg").toString();
						// Only Result "1" removes the local entry and sets both update flags. Any
						// other result shows the server's Msg. Exceptions while reading the JSON
						// show the common network error message.
						if (strResult.equals("1")) {
							arSrc.remove(m_nPosition);
							
							OfflineHomePrefer.setHomeDashboardUpdate_true(context);
							OfflineInbodyPrefer.setInBodyDataUpdate_true(context);
							
							notifyDataSetChanged();
							AlertDialog dialog = new AlertDialog.Builder(context)
							.setCancelable(false)
							.setMessage((String) context.getText(R.string.settingsDeleteCompleteInBody))
							.setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
							CommonFc.SetAlert(dialog);
						} else {
							CommonFc.noticeAlert(context, strMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(aq.getContext(), (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}

				} else {
					Log.d("json", status.getError() + "");
					Toast.makeText(aq.getContext(), (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}
				// Reached after both branches, so the progress dialog opened at the start of the
				// delete is always closed.
				CommonFc.CancelProgress();
				super.callback(url, json, status);
			}
		});
	}
}
