/*
 * Shows photo file names from a directory as cells with a downscaled thumbnail, a modification
 * date with an age label, and a delete button. The button's tag carries the row position. The
 * click listener copies it into m_nPosition and asks for confirmation, and deletePhoto then uses
 * that stored position to delete the file and the list entry. Closing the completion dialog after
 * the last photo is gone finishes the hosting Activity.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.common.CommonFc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.accl.bodykey.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ImageAdapter extends BaseAdapter {

	/**
	 * Set when a delete button is clicked, then read by deletePhoto after the user confirms.
	 */
	private int m_nPosition = 0;
	
	private int mCellLayout;
	private Context mContext;
	private ArrayList<String> arSrc;
	private File imageDir;
	LayoutInflater Inflater;
	
	public ImageAdapter(Context context, int cellLayout, File _imageDir, ArrayList<String> _arSrc) {
		mContext = context;
		mCellLayout = cellLayout;
		imageDir = _imageDir;
		arSrc = _arSrc;
		Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Shared by every cell. The row is identified only through the clicked view's Integer tag.
	 */
	final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			m_nPosition = (Integer) v.getTag();
			AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setCancelable(false)
			.setMessage((String) mContext.getText(R.string.settingsDeletePhoto))
			.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deletePhoto();
				}
			})
			.create();
			dialog.show();
			CommonFc.SetAlert(dialog);
		}
	};

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ImageViewHolder {
		ImageView imgView;
		TextView tvDatetimes;
		ImageButton btnDeletePhoto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		if (convertView == null) {
			// The listener is attached once when the cell is created, since it reads the position
			// from the tag at click time.
			convertView = Inflater.inflate(mCellLayout, parent, false);
			holder = new ImageViewHolder();
			holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			holder.tvDatetimes = (TextView) convertView.findViewById(R.id.tvDatetimes);
			holder.btnDeletePhoto = (ImageButton) convertView.findViewById(R.id.btnDeletePhoto);
			holder.btnDeletePhoto.setOnClickListener(onClick);
			convertView.setTag(holder);
		} 

		holder = (ImageViewHolder)convertView.getTag();
		// Recycled cells must point at the photo they currently show
		holder.btnDeletePhoto.setTag(position);

		// If the file no longer exists, the cell's views are left unchanged.
		File imgFile = new File(imageDir.getPath() + "/" + arSrc.get(position));
		if (imgFile.exists()) {

			Date lastModDate = new Date(imgFile.lastModified());
			
			Calendar cNow = Calendar.getInstance();
			Calendar cPhoto = Calendar.getInstance();
			cPhoto.setTime(lastModDate);
			
			// Elapsed milliseconds become whole days by integer division, so 47 hours gives 1.
			long lDay = (cNow.getTimeInMillis() - cPhoto.getTimeInMillis()) / 1000;
			lDay = lDay / 86400;

			String strDay = "";
			if (lDay == 0) {
				strDay = "(" + mContext.getString(R.string.today) + ")";
			} else {
				// A month is counted as 30 days: 45 days gives "(1" plus the month-ago text, while
				// 29 days stays "(29" plus the day-ago text.
				int nDay = (int) (lDay / 30);
				if (nDay != 0) {
					strDay = "(" + nDay + mContext.getString(R.string.sports_lastupdate_beforemonth) + ")";
				} else {
					strDay = "(" + lDay + mContext.getString(R.string.sports_lastupdate_beforeday) + ")";
				}
			}

			// The localized date pattern contains "##", which is replaced by the age label built
			// above.
			SimpleDateFormat sdFormat = new SimpleDateFormat(mContext.getString(R.string.settingsPhotoDateFormat));
			String tempDate = sdFormat.format(lastModDate);
			tempDate = tempDate.replace("##", strDay);

			holder.tvDatetimes.setText(tempDate);

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes one eighth of the width and height, which is 1/64 of
				// the pixels, to limit memory per thumbnail.
				options.inSampleSize=8;
				Bitmap bmp = BitmapFactory.decodeFile(imgFile.getPath(), options);                    
				holder.imgView.setImageBitmap(bmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	private void deletePhoto() {
		File imgFile = new File(imageDir.getPath() + "/" + arSrc.get(m_nPosition));
		if (imgFile.exists()) {
			// The entry is removed from the list only when the file was actually deleted. If
			// deletion fails, nothing changes and no message is shown.
			if (imgFile.delete()) {
				arSrc.remove(m_nPosition);
				notifyDataSetChanged();
				AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setMessage(mContext.getString(R.string.settingsDeleteCompletePhoto))
				.setPositiveButton(mContext.getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context must be an Activity for this cast, and the screen closes
						// only once no photos remain.
						if (arSrc.size() == 0) {
							((Activity) mContext).finish();
						}
					}
				})
				.show();
				CommonFc.SetAlert(dialog);
			}
		}
	}
}
