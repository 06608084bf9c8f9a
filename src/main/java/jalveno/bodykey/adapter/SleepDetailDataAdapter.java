/*
 * Lists sleep records with a localized sleep type, a formatted duration and time text, and lets
 * the user delete a record on the server. Rows cache their views in a ViewHolder, and every delete
 * button shares one click listener that reads the row position from the button's tag. That
 * position is kept in m_nPosition between the confirmation dialog and the network callback. On
 * success the callback removes the item, marks the offline home and sleep caches for refresh, and
 * redraws the list.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.bean.SleepDetailData;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.offlinemode.OfflineHomePrefer;
import jalveno.offlinemode.OfflineSleepPrefer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class SleepDetailDataAdapter extends BaseAdapter {

    Context context;
    LayoutInflater Inflater;
    ArrayList<SleepDetailData> arSrc;
    private int layout;

    /**
     * Row index set by the last delete click. It is read both when the request URL is built and
     * when a successful response removes the item.
     */
    private int m_nPosition = 0;
    /**
     * Read once from NemoPreferManager at construction and used in every delete request.
     */
    private String m_strUID = "";
    
    AQuery aq;

    public SleepDetailDataAdapter(Context _context, int _layout, ArrayList<SleepDetailData> _arSrc) {
        this.context = _context;
        Inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arSrc = _arSrc;
        this.layout = _layout;
        
        aq = new AQuery(context);
        m_strUID = NemoPreferManager.getMyUID(_context);
    }

    public int getCount() {
        return arSrc.size();
    }

    public Object getItem(int position) {
        return arSrc.get(position).strSN;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up and the listener is attached only when a row is first inflated;
        // recycled rows reuse the holder stored in the view's tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = Inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.btnDeleteData = (ImageButton) convertView.findViewById(R.id.btnDeleteData);
            holder.btnDeleteData.setOnClickListener(onClick);
            holder.tvSleepInfo = (TextView) convertView.findViewById(R.id.tvSleepInfo);
            holder.tvTimes = (TextView) convertView.findViewById(R.id.tvTimes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is refreshed on every bind because a recycled button may now belong to a
        // different position.
        holder.btnDeleteData.setTag(position);

        String strSleepInfo = arSrc.get(position).strSleepType;
        // The resource name is built from the type, so type "1" looks up "sleepDetail1".
        strSleepInfo = CommonFc.getStringResourceByName(context, "sleepDetail" + strSleepInfo);

        // strDuration is a count of minutes and must be an integer string, or parseInt throws.
        int nTimeValue = Integer.parseInt(arSrc.get(position).strDuration);
        strSleepInfo += " " + CommonFc.SetTimesFromMins(context, nTimeValue);

        holder.tvSleepInfo.setText(strSleepInfo);
        holder.tvTimes.setText(arSrc.get(position).strTimes);

        return convertView;
    }
    
    final View.OnClickListener onClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Saving the position here lets the positive button's handler, which receives no row
            // view, know which record to delete.
            m_nPosition = (Integer)v.getTag();
            
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(context.getString(R.string.sleepDetailDeleteMessage))
                    .setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteInBodyData();
                        }
                    }).create();
            dialog.show();
            CommonFc.SetAlert(dialog);
        }
    };
    
    private void deleteInBodyData(){

        // The progress indicator is cancelled at the end of the callback on every path, including
        // a null response and a parse failure.
        CommonFc.StartProgress(context, context.getString(R.string.CommonLoading));

        String strUrl = InLABURL.DeleteSleepData(m_strUID, arSrc.get(m_nPosition).strSN);

        aq.ajax(strUrl, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) {
                    try{
                        String strResult = json.getString("Result").toString();
                        String strMsg = json.get("Msg").toString();
                        // Only a Result of "1" counts as success; any other value shows the
                        // server's Msg text in an alert.
                        if(!strResult.equals("1")){
                            CommonFc.noticeAlert(context, strMsg);
                        }else{
                            // Removing the item from arSrc before notifyDataSetChanged makes the
                            // list redraw without the deleted row. The three preference flags tell
                            // the offline screens to reload their dashboard and sleep data.
                            arSrc.remove(m_nPosition);
                            OfflineHomePrefer.setHomeDashboardUpdate_true(context);
                            OfflineSleepPrefer.setSleepGraphContentUpdate_true(context);
                            OfflineSleepPrefer.setSleepInfoContentUpdate_true(context);
                            notifyDataSetChanged();
                        }
                    }catch(Exception e){
                        Toast.makeText(aq.getContext(), (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(aq.getContext(), (String) context.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
                CommonFc.CancelProgress();
                super.callback(url, json, status);
            }
        });
    }

    static class ViewHolder {
        ImageButton btnDeleteData;
        TextView tvSleepInfo;
        TextView tvTimes;
    }

}
