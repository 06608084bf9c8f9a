/*
 * Feeds BodykeySeaExerciseAdviceVO entries to a ListView, one bodykey_sea_a_exercise_advice row
 * each, showing the exercise name and its calorie value. Rows are reused when convertView is
 * given, but both TextViews are looked up again on every call.
 */
package jalveno.bodykey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravimex.accl.bodykey.BodykeySeaExerciseAdviceActivity.BodykeySeaExerciseAdviceVO;
import com.bravimex.accl.bodykey.R;

import java.util.ArrayList;

public class BodykeySeaExerciseAdviceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices;
	private LayoutInflater inflater;
		
	public BodykeySeaExerciseAdviceAdapter(Context context, ArrayList<BodykeySeaExerciseAdviceVO> exerciseAdvices) {
		this.context = context;
		this.exerciseAdvices = exerciseAdvices;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return exerciseAdvices.size();
	}

	@Override
	public Object getItem(int position) {
		return exerciseAdvices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aView, ViewGroup parent) {
		if(aView == null){
			aView = inflater.inflate(R.layout.bodykey_sea_a_exercise_advice, null);
		}
		
		BodykeySeaExerciseAdviceVO aExerciseAdvice = exerciseAdvices.get(position);
		
		TextView exeName = (TextView)aView.findViewById(R.id.bodykey_sea_a_exercise_exe_name);			        
		// Concatenating with "" turns a null name into the text "null" instead of throwing.
		exeName.setText("" + aExerciseAdvice.getExeName());
		
		TextView exeKcal = (TextView)aView.findViewById(R.id.bodykey_sea_a_exercise_exe_kcal);
		
		// The kcal string must parse as a whole number. "150" shows as "150kcal", and "0" shows
		// blank. "12.5", an empty string or null also leave the field blank, through the caught
		// exception.
		try{
			
			int _exeKcal = Integer.parseInt(aExerciseAdvice.getExeKcal());
			
			if(_exeKcal == 0){
				exeKcal.setText("");
			}else{
				exeKcal.setText(_exeKcal + "kcal");
			}
			
		}catch(Exception e){
			exeKcal.setText("");
		}
		
		return aView;
	}

	
}
