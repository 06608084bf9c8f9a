/*
 * Shows exercise-advice entries as week ranges, one bodykey_sea_a_advice_list row per entry. For
 * each entry, Util helpers find the Sunday and Saturday of the week that holds its date and split
 * each into year, month and day. getFormatYMDbyYYYYMMDD then renders each day with the app's
 * advice date pattern. The entry whose SN equals the constructor argument is drawn in the
 * highlight colour.
 */
package jalveno.bodykey.adapter;

import jalveno.bodykey.common.DateFomat;
import jalveno.bodykey.common.Util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaExerciseAdviceListActivity.BodykeySeaExerciseAdviceListVO;
import com.bravimex.accl.bodykey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BodykeySeaExerciseAdviceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BodykeySeaExerciseAdviceListVO> exerciseAdviceLists;
	private LayoutInflater inflater;
	/**
	 * Compared with each entry's getSN(); when null, no row is highlighted.
	 */
	private String SN = null;
	
	public BodykeySeaExerciseAdviceListAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceListVO> exerciseAdviceLists, String SN) {
		this.context = context;
		this.exerciseAdviceLists = exerciseAdviceLists;
		this.inflater = LayoutInflater.from(context);
		this.SN = SN;
	}
	
	
	@Override
	public int getCount() {
		return exerciseAdviceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdviceLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aView, ViewGroup parent) {
		if(aView == null){
			aView = inflater.inflate(R.layout.bodykey_sea_a_advice_list, null);
		}
		
		BodykeySeaExerciseAdviceListVO aExerciseAdviceList = exerciseAdviceLists.get(position);
		
		TextView aWeek = (TextView)aView.findViewById(R.id.bodykey_sea_a_advice_list_period);			        		
		// The first time a row view is bound, its layout-defined text colours go into the tag
		// before any setTextColor call, so later bindings of the recycled view can restore them.
		if(aWeek.getTag() == null) aWeek.setTag(aWeek.getTextColors());
		
		String sundayYYYYMMDD = Util.getSundayYYYYMMDDInWeek(aExerciseAdviceList.getExeDate());
		String saturdayYYYYMMDD = Util.getSaturdayYYYYMMDDInWeek(aExerciseAdviceList.getExeDate());
		
		int sundayYYYY = Util.getYYYYwithInt(sundayYYYYMMDD);
		int sundayMM = Util.getMMwithInt(sundayYYYYMMDD);
		int sundayDD = Util.getDDwithInt(sundayYYYYMMDD);
		int saturdayYYYY = Util.getYYYYwithInt(saturdayYYYYMMDD);
		int saturdayMM = Util.getMMwithInt(saturdayYYYYMMDD);
		int saturdayDD = Util.getDDwithInt(saturdayYYYYMMDD);
		
		String sundayFormated = getFormatYMDbyYYYYMMDD(context, sundayYYYY, sundayMM, sundayDD);
		String saturdayFormated = getFormatYMDbyYYYYMMDD(context, saturdayYYYY, saturdayMM, saturdayDD);
		
		// The label is the formatted Sunday, its year, a dash, the formatted Saturday and its
		// year, so a week that crosses a year end shows both years.
		aWeek.setText(""+sundayFormated+" "+sundayYYYY+" - "+saturdayFormated+" "+saturdayYYYY);

		// Both branches set the colour, so a recycled row never keeps the highlight from another
		// entry.
		if(SN != null && SN.equals(aExerciseAdviceList.getSN())){
			aWeek.setTextColor(context.getResources().getColor(R.color.bodykey_point_color0));
		} else {
			aWeek.setTextColor((ColorStateList)aWeek.getTag());
		}
		
		return aView;
	}
	
	public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd){
		
		// mm is zero-based, as Calendar.set below expects, so the string uses mm+1: an mm of 0 is
		// written as "01".
		String targetDate = String.format("%04d%02d%02d", yyyy, mm+1, dd);
		
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(yyyy, mm, dd);
		Date originDatetimes = c.getTime();
		// If parsing fails, the date built by Calendar from the same year, month and day is kept
		// instead, and it carries the current time of day.
		try { originDatetimes = originFormat.parse(targetDate); } catch (ParseException e) { e.printStackTrace(); }
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US);
		return newFormat.format(originDatetimes);
	}

	
}
