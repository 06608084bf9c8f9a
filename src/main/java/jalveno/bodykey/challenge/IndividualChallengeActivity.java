/*
 * Shows the user's step ranking in the individual challenge and lets them share it. onCreate reads
 * the user id, creates the AQuery and dialog objects, and requests the ranking list. The success
 * hook turns up to 1000 array entries into IndividualChallengeItem rows, keeps the user's own rank
 * and steps from the first entry, and binds the rows to the list view. onClickShare later uses
 * those saved values: it captures the ranking view as a bitmap, writes it as a JPEG to external
 * storage, picks a message by rank band, and sends both through a chooser.
 */
package jalveno.bodykey.challenge;

import jalveno.bodykey.adapter.IndividualChallengeListAdapter;
import jalveno.bodykey.bean.IndividualChallengeItem;
import jalveno.bodykey.callback.JArrCallBack;
import jalveno.bodykey.common.BodykeySeaURL;
import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.NemoPreferManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.bravimex.accl.bodykey.BodykeySeaActivity;
import com.bravimex.accl.bodykey.R;
import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualChallengeActivity extends BodykeySeaActivity {

    /**
     * Declared in this class and assigned in onCreate; the ranking request and the error alert use
     * this instance.
     */
    AQuery aq;
    Context mContext;

    Dialog mProgress;
    ArrayList<IndividualChallengeItem> Items;
    IndividualChallengeListAdapter Adapter;
    ListView listView;

    String m_strUID = "";
    /**
     * myRank and mySteps come from the first ranking entry and stay null until a request succeeds;
     * in that case onClickShare substitutes "0" for both.
     */
    String myRank;
    String mySteps;
    Double myDoubleRank;

    public void goBack(View unuse) {
        super.finish();
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_challenge_activity);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

        m_strUID = NemoPreferManager.getMyUID(getBaseContext());

        aq = new AQuery(this);
        mProgress = new Dialog(this, R.style.MyDialog);
        mContext = this;
        Items = new ArrayList<IndividualChallengeItem>();

        callRankingDataReload();
    }

    @SuppressWarnings("deprecation")
    private void callRankingDataReload() {
        try {
            // Progress is started through CommonFc and cancelled in each hook, in addition to the
            // cancel JArrCallBack makes before calling a hook.
            CommonFc.StartProgress(this, this.getString(R.string.CommonLoading));

            String strUrl = BodykeySeaURL.getIndividualChallengeList(m_strUID);

            aq.ajax(strUrl, JSONArray.class, new JArrCallBack() {
                @Override
                public void reqNetworkFail() {
                    CommonFc.CancelProgress();
                    showPositiveDialog(R.string.common_network_wrong);
                }

                @Override
                public void reqIsOk(final JSONArray jArr) {
                    if (jArr != null) {
                        int length = jArr.length();
                        // At most 1000 rows are built: a reply of 1500 entries yields entries 0 to
                        // 999, minus any that are skipped below.
                        if (length > 1000)
                            length = 1000;

                        Boolean checked = false;
                        JSONObject job;
                        String strUserName = NemoPreferManager.getMyName(mContext);

                        for (int i = 0; i < length; i++) {
                            try {
                                job = jArr.getJSONObject(i);
                                String strName = job.getString("Name");
                                String strSteps = job.getString("Steps");
                                String strRank = job.getString("Rank");
                                // the first entry is the user's own record
                                if (i == 0) {
                                    // The user's own row shows the locally saved name instead of
                                    // the server's and is always marked checked.
                                    strName = strUserName;
                                    checked = true;
                                    mySteps=strSteps;
                                    myRank=strRank;
                                    // Only the row's rank becomes "0"; myRank keeps the raw blank
                                    // or "-" value, which onClickShare later replaces with "0"
                                    // together with mySteps.
                                    if(strRank.isEmpty() || strRank.equals("") || strRank.equals("-")) {
                                        strRank="0";
                                    }
                                } else {
                                    // Other entries without a rank are left out of the list, and
                                    // ranks 1 to 3 are marked checked: rank "3" is checked, "4" is
                                    // not.
                                    if(strRank.isEmpty() || strRank.equals("") || strRank.equals("-")) {
                                        continue;
                                    } else if(Integer.parseInt(strRank)<=3) {    //check top3
                                        checked = true;
                                    } else {
                                        checked = false;
                                    }
                                }

                                Items.add(new IndividualChallengeItem(strName, strSteps, checked, "", strRank));
                            } catch (JSONException e) {
                                // A JSONException drops only that entry, and the loop moves on to
                                // the next one.
                                e.printStackTrace();
                            }
                        }

                        // The adapter is built once from the full Items list after the loop, so
                        // all rows appear together.
                        Adapter = new IndividualChallengeListAdapter(mContext, R.layout.ranking_friend_item, Items);
                        listView = (ListView) findViewById(R.id.listView);
                        listView.setAdapter(Adapter);
                        listView.setDivider(null);

                    } else {
                        // For a null array, a non-cancelable alert is shown whose confirm button
                        // closes this screen.
                        CommonFc.SetAlert(new AlertDialog.Builder(aq.getContext()).setCancelable(false).setMessage(aq.getContext().getString(R.string.common_network_wrong))
                            .setPositiveButton(aq.getContext().getString(R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show());
                    }

                    CommonFc.CancelProgress();
                }

                @Override
                public void reqIsNotOk(JSONArray jArr) {
                    CommonFc.CancelProgress();
                    showPositiveDialog(R.string.common_network_wrong);
                }
            });

        } catch (Exception e) {
            CommonFc.noticeAlert(this, e.toString());
        }
    }

    @Override
    public String saveBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path =Environment.getExternalStorageDirectory()+File.separator+"IndividualChallenge.jpg";

        File file= new File(path);
        file.createNewFile();
        FileOutputStream fo = new FileOutputStream(file);
        fo.write(bytes.toByteArray());
        fo.close();
        return path;
    }

    public void onClickShare(View unuse) {
        // A missing, empty or "-" rank resets both rank and steps to "0", so in that case the
        // share text shows zeros and parseDouble gets a number.
        if(myRank == null || mySteps == null || myRank.isEmpty() || mySteps.isEmpty() || myRank.equals("") || mySteps.equals("") || myRank.equals("-")) {
            myRank="0";
            mySteps="0";
        }

        View ranking = findViewById(R.id.bodykey_sea_assessment_start_outer);
        Bitmap bitmap_ranking = getBitmapFromView(ranking);

        // If the image cannot be written, the method returns and nothing is shared.
        try {
            saveBitmap(bitmap_ranking);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        String strShareMessage = null;
        // Rank bands are inclusive: 1, then 2–10, 11–100 and 101–1000, and anything else,
        // including the "0" fallback, gets the general message. For example, rank 57 uses the
        // 11–100 text.
        myDoubleRank = Double.parseDouble(myRank);
        if (myDoubleRank == 1) {
            strShareMessage = mContext.getString(R.string.share_individual_1);
        } else if (2 <= (myDoubleRank) && (myDoubleRank) <= 10){
            strShareMessage = mContext.getString(R.string.share_individual_2_10);
        } else if (11 <= myDoubleRank && myDoubleRank <= 100){
            strShareMessage = mContext.getString(R.string.share_individual_11_100);
        } else if (101 <= myDoubleRank && myDoubleRank <= 1000){
            strShareMessage = mContext.getString(R.string.share_individual_101_1000);
        } else {
            strShareMessage = mContext.getString(R.string.share_individual_others);
        }

        // Placeholders in the resource text are filled in: #PERCENT# and #WATER# become literal %
        // and ~, #XXXXX# becomes the steps and #X# the rank.
        strShareMessage = strShareMessage.replace("#PERCENT#", "%").replace("#WATER#", "~");
        strShareMessage = strShareMessage.replace("#XXXXX#", mySteps);
        strShareMessage = strShareMessage.replace("#X#", myRank);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        // The intent carries the JPEG stream from the fixed sdcard path and the rank message.
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strShareMessage);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/IndividualChallenge.jpg"));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.shareto)));
    }
}
