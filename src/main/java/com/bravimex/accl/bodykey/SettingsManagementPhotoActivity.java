/*
 * Shows the regular files found in the public Pictures folder's "InBody" subfolder as a grid.
 * onCreate first builds the file-name list in getList, then initialize hands that list and the
 * folder to an ImageAdapter that backs the GridView. Names are shown in reverse string order. If
 * the folder exists but holds no regular files, a dialog that cannot be cancelled appears, and its
 * confirm button closes the screen; if the folder is missing, the grid just gets an empty list.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.adapter.ImageAdapter;
import jalveno.bodykey.common.CommonFc;
import jalveno.styler.settings.SettingsManagementPhotoStyler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsManagementPhotoActivity extends Activity implements View.OnClickListener{
    
    Activity mActivity;
    AQuery aq;
    private int currentIdx;
    private int maxImageSize;
    private ArrayList<String> arSrc = null;
    private File imageDir;
    GridView gridView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.settings_management_photo_activity);
        // getList must run before initialize, because initialize passes arSrc and imageDir to the
        // adapter and would otherwise hand it a null list.
        getList();
        initialize();
    }
    
    private void getList(){
        arSrc = new ArrayList<String>();
        
        imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"InBody");
        if(imageDir.exists()) {
             File[] list = imageDir.listFiles();
             // listFiles gives null when the path cannot be read as a directory, so an empty array
             // keeps the loop and the empty-folder dialog working.
             if(list == null) list = new File[0];
             for(File f : list) {
                if(f.isFile()) {
                    arSrc.add(f.getName());
                }
             }
             // Reverse natural string order, e.g. "b.jpg", "c.jpg", "a.jpg" become "c.jpg",
             // "b.jpg", "a.jpg".
             Comparator<String> _order = Collections.reverseOrder();
             Collections.sort(arSrc,_order);
             // Both indexes point at the last entry: 3 files give 2, and no files give -1.
             maxImageSize = arSrc.size()-1;
             currentIdx = arSrc.size()-1;
             
             // Reached only when the folder exists, so a missing folder shows no dialog.
             if(arSrc.size()==0) {
                AlertDialog.Builder customBuilder = new AlertDialog.Builder(SettingsManagementPhotoActivity.this);
                AlertDialog alertDialog = customBuilder.setCancelable(false)
                .setMessage(String.valueOf(getString(R.string.food_no_picture)))
                .setPositiveButton(getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsManagementPhotoActivity.this.finish();
                    }
                }).show();
                CommonFc.SetAlert(alertDialog);
           }
        }
    }
    
    @Override
    protected void onResume() {
        new SettingsManagementPhotoStyler(this);
        super.onResume();
    }
    
    private void initialize(){
        mActivity = this;
        aq = new AQuery(this);
        
        GridView gridView = (GridView) findViewById(R.id.gridView);
        ImageAdapter mListAdapter = new ImageAdapter(this, R.layout.settings_management_photo_cell, imageDir, arSrc);
        gridView.setAdapter(mListAdapter);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the closing animation to every way out, including the
        // empty-folder dialog and the back button.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btnBackHome:
            finish();
            break;
        }
    }
}
