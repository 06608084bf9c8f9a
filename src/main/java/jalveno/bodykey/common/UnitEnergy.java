package jalveno.bodykey.common;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bravimex.accl.bodykey.R;

/**
 * Static helpers that show energy in the unit chosen in settings. Values are handled in kcal and
 * turned into kJ for display.
 */
public class UnitEnergy {
	
	/**
	 * Unit labels are loaded from string resources once and then reused for the life of the
	 * process.
	 */
	private static String strUnitKj ;
	private static String strUnitKcal;
	
	// -------------------------------------------------------------------------------------------------
	private static void initUnit(Context context) {
		if(strUnitKj == null || "".equals(strUnitKj)) strUnitKj = context.getResources().getString(R.string.settingsUnitKj);
		if(strUnitKcal == null || "".equals(strUnitKcal)) strUnitKcal = context.getResources().getString(R.string.settingsUnitKcal);
	}
	
	// -------------------------------------------------------------------------------------------------
	public static String getNumber(TextView tv) {
		return getNumber(tv.getText().toString());
	}
	
	// -------------------------------------------------------------------------------------------------
	public static String getNumber(String str) {
		
		if(str != null) {
			str = str.trim();
			
			// -111 marks "not found". If start stays negative, substring throws and "" is
			// returned, e.g. for "" or "kcal".
			int startIndex = -111;
			int endIndex = -111;
			
			// Picks the first run of digits and dots. For "Total 250.5 kcal", start is 6 and end
			// is 10, giving "250.5". A run that ends at the last character is closed when charAt(i
			// + 1) throws.
			for(int i=0; i < str.length(); i++) {
				
				char curChar = str.charAt(i);
				char nextChar = ' ';
				
				try {
					nextChar = str.charAt(i + 1);
				} catch(StringIndexOutOfBoundsException e) {
					if(startIndex < 0 && (Character.isDigit(curChar) || curChar == '.')) startIndex = i;
					endIndex = i;
					break;
				}
				
				if(Character.isDigit(curChar) || curChar == '.') {
					if(startIndex < 0) startIndex = i;
				}
				
				if('.' == nextChar || Character.isDigit(nextChar)) {
					continue;
				} else {
					if(startIndex >= 0) {
						endIndex = i;
						break;
					}
				}
			}
			
			try {
				return str.substring(startIndex, (endIndex + 1)).trim();
			} catch(Exception e) {
				return "";
			}
		} else {
			return "";
		}
	}
	
	// -------------------------------------------------------------------------------------------------
	public static double calcKcalToKjDetail(double kcal) {
		// 1 kcal = 4.184 kJ, e.g. 500 kcal gives 2092 kJ.
		return kcal * 4.184d;
	}
	
	// -------------------------------------------------------------------------------------------------
	public static int calcKcalToKjSimple(double kcal) {
		return (int) Math.round(kcal * 4.184d);
	}
	
	// -------------------------------------------------------------------------------------------------
	public static double calcKjToKcalDetail(double kj) {
		// 0.239 is a rounded inverse, so a round trip is not exact. 2092 kJ gives 499.988 kcal,
		// which rounds to 500.
		return kj * 0.239d;
	}
	
	// -------------------------------------------------------------------------------------------------
	public static int calcKjToKcalSimple(double kj) {
		return (int) Math.round(kj * 0.239d);
	}
	
	// -------------------------------------------------------------------------------------------------
	public static TextView convertEnergy(Context context, TextView tv) {
		if(context == null || tv == null) return tv;
		else return convertEnergy(context, tv, false);
	}

	// -------------------------------------------------------------------------------------------------
	/**
	 * 1. 설정에서 저장한 kcal or kj 단위 가져온다.
	 * 2. 저장된 단위와 같으면 기존 텍스트에서 단위만 바꿔준다.
	 * 3. 저장된 단위와 다르면 기존 텍스트에서 단위와 수치를 바꿔준다.
	 *    단, 화면상의 수치는 소수점 첫째자리에서 반올림해서 표시.
	 * @param tv : energy 값 + unit 이 있는  TextView
	 * @param decPlace : 소수점 첫째 자리 까지 표시 여부. true 소수점 첫째자리까지 표시.
	 * @return energy 값 + unit 이 있는  TextView
	 */
	public static TextView convertEnergy(Context context, TextView tv, boolean decPlace) {
    	if(context != null && tv != null) {
    		
    		initUnit(context);
    		
    		// Text is expected to hold kcal. Only the kJ setting changes the number; the kcal
    		// setting only swaps the label.
    		if(isKj(context)) {
    			tv = kcalToKj(context, tv, decPlace);
    		} else {
    			tv = convertOnlyUnit(context, tv);
    		}
    	}
    	
    	return tv;
	}
	
	// -------------------------------------------------------------------------------------------------
	private static String getEnergyUnit(Context context) {
		return NemoPreferManager.getUnitEnergy(context);
	}
	
	// -------------------------------------------------------------------------------------------------
	public static boolean isKj(Context context) {
		initUnit(context);
		// The unit stored in preferences is compared with the resource label text, not with a
		// code.
		return strUnitKj.equals( getEnergyUnit(context) );
	}
	
	// -------------------------------------------------------------------------------------------------
	public static boolean isKcal(Context context) {
		return !isKj(context);
	}
	
	// -------------------------------------------------------------------------------------------------
	public static String getUnit(Context context) {
		initUnit(context);
		return isKj(context) ? strUnitKj : strUnitKcal;
	}
	
	// -------------------------------------------------------------------------------------------------
	private static TextView kcalToKj(Context context, TextView tv, boolean decPlace) {
		
		if(tv == null) return null;
		
		String text = tv.getText().toString();
		if("".equals(text)) return tv;
		
		String number = getNumber(text);
		String convertedNumber = null;
		try {
			double dNumber = calcKcalToKjDetail( Double.parseDouble(number) );
			
			// Truncates to one decimal instead of rounding: 123.4 kcal gives 516.3056 kJ, shown as
			// "516.3".
			if(decPlace) convertedNumber = ((float) ((int) (dNumber * 10d) / 10d)) + ""; // 소수점 첫째자리 까지만 표시
			else convertedNumber = ((int) Math.round(dNumber)) + "";
			
			// Only the first occurrence of the number text is replaced.
			text = text.replaceFirst(Pattern.quote(number), Matcher.quoteReplacement(convertedNumber));
			
		} catch(Exception e) {
		}
		
		try {
			text = text.replace(strUnitKcal, strUnitKj);
			tv.setText(text);
		} catch(Exception e) {
		}
		
		return tv;
	}
	
	// -------------------------------------------------------------------------------------------------
	private static TextView kjToKcal(Context context, TextView tv, boolean decPlace) {
		
		if(tv == null) return null;
		
		String text = tv.getText().toString();
		if("".equals(text)) return tv;
		
		String number = getNumber(text);
		String convertedNumber = null;
		try {
			double dNumber = calcKjToKcalDetail( Double.parseDouble(number) );
			
			if(decPlace) convertedNumber = ((float) ((int) (dNumber * 10d) / 10d)) + ""; // 소수점 첫째자리 까지만 표시
			else convertedNumber = ((int) Math.round(dNumber)) + "";
			
			text = text.replaceFirst(Pattern.quote(number), Matcher.quoteReplacement(convertedNumber));
			
		} catch(Exception e) {
		}
		
		try {
			text = text.replace(strUnitKj, strUnitKcal);
			tv.setText(text);
		} catch(Exception e) {
		}
		
		return tv;
	}
	
	// -------------------------------------------------------------------------------------------------
	public static String convertOnlyUnit(Context context, String str) {
		
		initUnit(context);
		
		if(str != null &&  !"".equals(str)) {
			if(isKj(context)) {
				str = str.replace(strUnitKcal, strUnitKj);
			}
		}
		
		return str;
	}
	
	// -------------------------------------------------------------------------------------------------
	public static TextView convertOnlyUnit(Context context, TextView tv) {
		
		initUnit(context);
		
		if(tv != null && !"".equals( tv.getText().toString() )) {
			
			if(isKj(context)) {
				String text = tv.getText().toString();
				text = text.replace(strUnitKcal, strUnitKj);
				tv.setText(text);
			} else {
				// 이미 넘어온 texView의 텍스트가 kcal인 경우 일수 있으므로 별도로 처리할 내용 없음.
			}
		}
		
		return tv;
	}
	
	// -------------------------------------------------------------------------------------------------
	public static TextView convertOnlyUnit(Context context, Button tv) {
		
		initUnit(context);
		
		if(tv != null && !"".equals( tv.getText().toString() )) {
			
			if(isKj(context)) {
				String text = tv.getText().toString();
				text = text.replace(strUnitKcal, strUnitKj);
				tv.setText(text);
			} else {
				// 이미 넘어온 texView의 텍스트가 kcal인 경우 일수 있으므로 별도로 처리할 내용 없음.
			}
		}
		
		return tv;
	}
	
	// -------------------------------------------------------------------------------------------------
	/**
	 * 계산값을 실제 표시할 값으로 전환한다. kcal 수치를 kcal or Kj 수로 해서 반환한다. return값은 소수점이 없는 simple 계산값.
	 * @param value <br>
	 * **계산식에 의해 계산된 kcal 값(double type)
	 * @return <br>
	 * kcal 값 또는 Kj 값<br>
	 * **단, 소수점이 없는 수치
	 */
	public static int convertOnlyValueSimple(Context context, double value) {
		initUnit(context);
		// The kJ result is rounded while the kcal result is truncated: 99.7 gives 417 kJ or 99
		// kcal.
		return isKj(context) ? calcKcalToKjSimple(value) : (int) value;
	}
	
	// -------------------------------------------------------------------------------------------------
	/**
	 * 계산값을 실제 표시할 값으로 전환한다. kcal 수치를 kcal or Kj 수로 해서 반환한다. return값은 소수점이 있는 detail 계산값
	 * @param value <br>
	 * **계산식에 의해 계산된 kcal 값(double type)
	 * @return <br>
	 * 계산식에 의해 계산된 kcal 값(double type), Kj 값(double type)<br>
	 * **단, 소수점이 있는 수치
	 */
	public static double convertOnlyValueDetail(Context context, double value) {
		initUnit(context);
		return isKj(context) ? calcKcalToKjDetail(value) : value;
	}
	
	// -------------------------------------------------------------------------------------------------
	/**
	 * 단위가 Kj이면 Kj 수를 kcal수로 바꾸고, 아니면 그 자신의 값을 return한다.
	 * @param value <br>
	 * **변환할 값(double type)
	 * @return <br>
	 * kcal type으로 있는 수치<br>
	 * **단, 소수점이 없는 수치
	 */
	public static int revertOnlyValueSimple(Context context, double value) {
		initUnit(context);
		// Same split in the other direction: kJ values are rounded to kcal, kcal values are
		// truncated.
		return isKj(context) ? calcKjToKcalSimple(value) : (int) value;
	}
}
