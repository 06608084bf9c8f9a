/*
 * Shows food-advice entries as week ranges in bodykey_sea_a_advice_list rows. It uses the same
 * Sunday-to-Saturday computation as the exercise advice list but reads each entry's food date.
 * getView derives the week bounds through Util and formats each bound with getFormatYMDbyYYYYMMDD.
 * It marks the entry whose SN matches the constructor argument with the highlight colour.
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

import com.bravimex.accl.bodykey.BodykeySeaFoodAdviceListActivity.BodykeySeaFoodAdviceListVO;
import com.bravimex.accl.bodykey.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BodykeySeaFoodAdviceListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BodykeySeaFoodAdviceListVO> foodAdviceLists;
	private LayoutInflater inflater;
	/**
	 * Compared with each entry's getSN(); null turns highlighting off for every row.
	 */
	private String SN = null;
	
	public BodykeySeaFoodAdviceListAdapter(Context context, ArrayList<BodykeySeaFoodAdviceListVO> foodAdviceLists, String SN) {
		this.context = context;
		this.foodAdviceLists = foodAdviceLists;
		this.inflater = LayoutInflater.from(context);
		this.SN = SN;
	}
	
	
	@Override
	public int getCount() {
		return foodAdviceLists.size();
	}

	@Override
	public Object getItem(int position) {
		return foodAdviceLists.get(position);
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
		
		BodykeySeaFoodAdviceListVO aFoodAdviceList = foodAdviceLists.get(position);
		
		TextView aWeek = (TextView)aView.findViewById(R.id.bodykey_sea_a_advice_list_period);			        		
		// Saves the view's original text colours on its first binding, before any colour change,
		// so a recycled row can be reset to them.
		if(aWeek.getTag() == null){
			aWeek.setTag(aWeek.getTextColors());
		}
		
		String sundayYYYYMMDD = Util.getSundayYYYYMMDDInWeek(aFoodAdviceList.getFoodDate());
		String saturdayYYYYMMDD = Util.getSaturdayYYYYMMDDInWeek(aFoodAdviceList.getFoodDate());
		
		int sundayYYYY = Util.getYYYYwithInt(sundayYYYYMMDD);
		int sundayMM = Util.getMMwithInt(sundayYYYYMMDD);
		int sundayDD = Util.getDDwithInt(sundayYYYYMMDD);
		int saturdayYYYY = Util.getYYYYwithInt(saturdayYYYYMMDD);
		int saturdayMM = Util.getMMwithInt(saturdayYYYYMMDD);
		int saturdayDD = Util.getDDwithInt(saturdayYYYYMMDD);
		
		String sundayFormated = getFormatYMDbyYYYYMMDD(context, sundayYYYY, sundayMM, sundayDD);
		String saturdayFormated = getFormatYMDbyYYYYMMDD(context, saturdayYYYY, saturdayMM, saturdayDD);
		
		// Shape of the label: "<Sunday> <year> - <Saturday> <year>", with each year appended after
		// its own formatted day.
		aWeek.setText(""+sundayFormated+" "+sundayYYYY+" - "+saturdayFormated+" "+saturdayYYYY);

		// The else branch restores the saved colours, so a row reused after showing the matched
		// entry loses the highlight.
		if(SN != null && SN.equals(aFoodAdviceList.getSN())){
			aWeek.setTextColor(context.getResources().getColor(R.color.bodykey_point_color0));
		}else{
			aWeek.setTextColor((ColorStateList)aWeek.getTag());
		}
		
		return aView;
	}
	
	public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd){
		
		// The month is zero-based here, matching Calendar.set below, so an mm of 11 is written as
		// "12".
		String targetDate = String.format("%04d%02d%02d", yyyy, mm+1, dd);
		
		SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		c.set(yyyy, mm, dd);
		Date originDatetimes = c.getTime();
		// On a ParseException, the earlier Calendar date, which keeps the current time of day, is
		// formatted instead. The output pattern comes from DateFomat for this context and uses US
		// locale names.
		try { originDatetimes = originFormat.parse(targetDate); } catch (ParseException e) { e.printStackTrace(); }
		SimpleDateFormat newFormat = new SimpleDateFormat(DateFomat.getAdviceDateFormat(context), Locale.US);
		return newFormat.format(originDatetimes);
	}

	
}
