/*
 * Starts an image pick from the gallery for the given activity and offers helpers for the result:
 * a resize to exact dimensions and a lookup from a content URI to a file path. showAlbum goes
 * ahead only when external storage is mounted. It first recreates an empty temporary PNG under an
 * "inbody" folder there, then sends either a crop-style pick intent aimed at that file or a
 * chooser pick, depending on API level. The answer comes back through the activity's
 * onActivityResult under REQ_CODE.
 */
package jalveno.bodykey.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class PicturePicker {

	/**
	 * Request code the calling activity compares in onActivityResult to recognize the pick result.
	 */
	public static final int REQ_CODE = 233089239;

	
	//==============
	private Activity _activity;
	
	public PicturePicker(Activity context) {
		
		_activity = context;
	}
	

	
	/**
	___________________________________________________________________________________________
		앨범 선택
	___________________________________________________________________________________________
	 */
	public void showAlbum() {

		// When storage is not mounted nothing is launched and the caller gets no result.
		if ( isSdPresent() == true ) {
			// The mount check above means getTempFile takes its creating branch, so a non-null
			// file is passed to Uri.fromFile.
			File file4Save = getTempFile(); 
			Uri mUri = Uri.fromFile(file4Save) ;
			
			// 버전에 따른 분기
			
			if ( getAvailableVerion() == true ) {
				
				// API 11 and above: ACTION_PICK over the external images table, with crop extras
				// for a square 640 by 640 output and EXTRA_OUTPUT naming the temporary file;
				// extras are read only by a receiving app that recognizes them.
				Intent i = new  Intent( Intent.ACTION_PICK, 
				                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
				
				
				i.putExtra( "crop", "true" );
				i.putExtra( "outputX", 640 );
				i.putExtra( "outputY", 640 );
				i.putExtra( "aspectX", 640 );
				i.putExtra( "aspectY", 640 );
				i.putExtra( "scale", true );
	            i.putExtra( "max-width", 640 );
	            i.putExtra( "max-height", 640 );
				i.putExtra( "return-data", true );
				
	            i.putExtra( "scaleUpIfNeeded", true );
	           
	            i.putExtra( "noFaceDetection", true ) ;  // 얼굴인식
	            
				i.putExtra( MediaStore.EXTRA_OUTPUT, mUri ) ;
				// Bitmap.CompressFormat.PNG.toString() gives the enum name "PNG", matching the
				// .png temp file.
				i.putExtra( "outputFormat", Bitmap.CompressFormat.PNG.toString() );
				
				// 가로,세로 일치.
				_activity.startActivityForResult(i, REQ_CODE );
				
				
			} 
			else  {
				
				// Below API 11 the same size extras go on a generic pick intent without the crop
				// flag or output URI, wrapped in a chooser so the user selects the gallery app.
				Intent i = new Intent();
				
				i.putExtra( "outputX", 640 );
				i.putExtra( "outputY", 640 );
				i.putExtra( "aspectX", 640 );
				i.putExtra( "aspectY", 640 );
				i.putExtra( "scale", true );
	            i.putExtra( "max-width", 640 );
	            i.putExtra( "max-height", 640 );
				i.putExtra("return-data", true);
				
	            i.putExtra( "scaleUpIfNeeded", true );
	            
	            i.putExtra( "noFaceDetection", true ) ;  // 얼굴인식

				i.setType("image/*");
				i.setAction(Intent.ACTION_PICK);    
				
				_activity.startActivityForResult( 
						Intent.createChooser(i, "Select Picture"), 
						REQ_CODE);
			}
			
		}
			
	}
	
	
	/**
	___________________________________________________________________________________________
		현재 기기의 안드로이드 버전 구분
	___________________________________________________________________________________________
	 */
	private boolean getAvailableVerion () {
		if ( Build.VERSION.SDK_INT >= 11 ) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	___________________________________________________________________________________________
		SD카드 유무
	___________________________________________________________________________________________
	 */
	private boolean isSdPresent() {		
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
    
	/**
	___________________________________________________________________________________________
		임시 파일 URI얻기
	___________________________________________________________________________________________
	 */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());       
    }

    
    
	/**
	___________________________________________________________________________________________
	 	SD카드 유무
	___________________________________________________________________________________________
	 */
	private boolean isSDCARDMOUNTED() {			   
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	___________________________________________________________________________________________
		임시 파일 객체 생성
	___________________________________________________________________________________________
	 */
    private File getTempFile() {
    	
    	File f = null;
    	
        if ( isSDCARDMOUNTED() ) {
        	
        	String 	dir = Environment.getExternalStorageDirectory().toString();
            File folder = new File(dir + "/inbody");
            
            if ( folder.exists() == false ) {
            	folder.mkdirs();
            }
            
            // The path is fixed, so each call reuses the same file and drops whatever an earlier
            // pick wrote there.
            f = new File( folder, "inbody_temp.png" );
            
            if ( f.exists() ) {
            	f.delete();
            }            
            
            try {
				// A failed createNewFile is only printed; the File object is still returned.
				f.createNewFile();
				
			} catch (IOException e) {	
				e.printStackTrace();	
			} 
        } 
        
        // Null when storage is not mounted.
        return f;
    }    
    

	/**
	___________________________________________________________________________________________
		이미지 리사이징
	___________________________________________________________________________________________
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		// Each axis is scaled on its own, so the aspect ratio is not kept: 1280x960 to 640x640
		// gives 0.5 and about 0.667.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		
		return resizedBitmap;
	}
			
	
	/**
	___________________________________________________________________________________________
		파일경로 얻기
	___________________________________________________________________________________________
	 */
    public String getPath(Uri uri) {
    	
        // For media-store URIs the DATA column holds the file path. When the query returns no
        // cursor, no row or no DATA column, the URI's own path is used instead.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = _activity.getContentResolver().query(uri, projection, null, null, null);
        
        if(cursor!=null){
            try {
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex yields -1 when DATA is absent and moveToFirst is false for an
                // empty result; either case drops to the URI path.
                if (column_index >= 0 && cursor.moveToFirst())
                    return cursor.getString(column_index);
            } finally {
                // The finally block closes the cursor on both the early return and the
                // fall-through.
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
