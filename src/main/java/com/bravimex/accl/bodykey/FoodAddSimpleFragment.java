/*
 * Lets the user log a meal quickly by choosing a meal size and a satiety level instead of a
 * specific food, then posts that entry to the server for the date and meal slot given in the
 * fragment arguments. onCreateView reads the arguments and inflates the layout, and initialize
 * wires the buttons and selects the middle option in both groups. Each button press updates
 * nMealType or nSatiety and recomputes the picker value through setKcal. The input button builds a
 * JSON record from the stored date fields, the picker value and a name built from both selections,
 * sends it with AQuery, and on success hands the date and the server message to the hosting
 * FoodMainActivity.
 */
package com.bravimex.accl.bodykey;

import jalveno.bodykey.common.CommonFc;
import jalveno.bodykey.common.InLABURL;
import jalveno.bodykey.common.NemoPreferManager;
import jalveno.bodykey.common.UnitEnergy;
import jalveno.bodykey.customUI.ItemPicker;
import jalveno.styler.food.FoodAddSimpleFragmentStyler;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FoodAddSimpleFragment extends Fragment implements View.OnClickListener {
	View view;
	private AQuery aq;

	String foodType;
	String Year;
	String Month;
	String Day;

    ImageButton btn_back;

    Button btnMealLow;
    Button btnMealNormal;
    Button btnMealHigh;

    Button btnSatietyLow;
    Button btnSatietyNormal;
    Button btnSatietyHigh;

    Button btnInputSimple;

    ItemPicker kcal_picker;
	/**
	 * Base kcal per meal size and multiplier per satiety level, indexed by nMealType and nSatiety;
	 * setKcal multiplies one entry of each, e.g. high meal and high satiety give 900 * 1.5 = 1350.
	 */
	final float[] fMealType = {                 300,              600,    900 };
	final float[] fSatiety  = {                 0.7f,           1.0f,   1.5f };
	/**
	 * Both indexes address the arrays above directly, so they must stay within 0 to 2.
	 */
	int nMealType           = 1; // 0:low,1:normal,2:high
    int nSatiety            = 1; // 0:low,1:normal,2:high

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        GoogleTracker.initializeGa(getActivity(), NemoPreferManager.getMyUID(getActivity()));

        aq = new AQuery(getActivity());

        // getArguments() is null if the fragment was created without arguments, so the caller must
        // supply a bundle; a missing key leaves the field null, and putOpt later skips null
        // values, so that key is left out of the request.
        Year      = getArguments().getString("Year");
        Month     = getArguments().getString("Month");
        Day       = getArguments().getString("Day");
        foodType  = getArguments().getString("foodType");

		view = inflater.inflate(R.layout.food_add_simple_fragment, container, false);
		
		initialize();		
		return view;
	}
  
  	public void initialize()
	{
  		kcal_picker = (ItemPicker)(view.findViewById(R.id.kcal_picker));

  		btn_back = (ImageButton)(view.findViewById(R.id.btn_back));
        btn_back.setOnClickListener(this);

        btnMealLow = (Button)(view.findViewById(R.id.btnMealLow));
        btnMealLow.setOnClickListener(this);
        btnMealNormal = (Button)(view.findViewById(R.id.btnMealNormal));
        btnMealNormal.setOnClickListener(this);
        btnMealHigh = (Button)(view.findViewById(R.id.btnMealHigh));
        btnMealHigh.setOnClickListener(this);

        btnSatietyLow = (Button)(view.findViewById(R.id.btnSatietyLow));
        btnSatietyLow.setOnClickListener(this);
        btnSatietyNormal = (Button)(view.findViewById(R.id.btnSatietyNormal));
        btnSatietyNormal.setOnClickListener(this);
        btnSatietyHigh = (Button)(view.findViewById(R.id.btnSatietyHigh));
        btnSatietyHigh.setOnClickListener(this);

        btnInputSimple = (Button)(view.findViewById(R.id.btnInputSimple));
        btnInputSimple.setOnClickListener(this);

        // Must run after every button is looked up, because both setters read those fields and
        // view. Normal and normal start the picker at 600 * 1.0 = 600 kcal.
        setMealType(R.id.btnMealNormal);
        setSatiety(R.id.btnSatietyNormal);
        setKcal();
	}
  	
	@Override
	public void onResume() {
		new FoodAddSimpleFragmentStyler(getActivity());

		super.onResume();
	}

	/**
	 * Pops one entry only when the fragment is still attached to a manager and the back stack is
	 * non-empty; otherwise it does nothing.
	 */
	public void backPressControl()
	{
		if(getFragmentManager() != null){
			int backStackCnt =  getFragmentManager().getBackStackEntryCount();
			if(backStackCnt > 0){
				if(getFragmentManager().getBackStackEntryCount() > 0)getFragmentManager().popBackStack();
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
        switch( v.getId() ){
            case R.id.btn_back          : backPressControl(); break;

            case R.id.btnMealLow:
            case R.id.btnMealNormal:
            case R.id.btnMealHigh       : setMealType( v.getId() );break;

            case R.id.btnSatietyLow:
            case R.id.btnSatietyNormal:
            case R.id.btnSatietyHigh    : setSatiety( v.getId() );break;

            case R.id.btnInputSimple    : SetJsonAddSimpleMeal();break;
        }
	}
	
	/**
	 * Clears the selection and bold style of all three meal buttons, then records the index of the
	 * one whose id matches. An id that matches none leaves nMealType unchanged, but the id must
	 * still name a Button in view or the cast and setSelected below fail.
	 */
	private void setMealType( int id )
    {
        if( btnMealLow      != null )btnMealLow.setSelected(false);
        if( btnMealNormal   != null )btnMealNormal.setSelected(false);
        if( btnMealHigh     != null )btnMealHigh.setSelected(false);

        if( btnMealLow      != null )btnMealLow.setTypeface(null, Typeface.NORMAL);
        if( btnMealNormal   != null )btnMealNormal.setTypeface(null, Typeface.NORMAL);
        if( btnMealHigh     != null )btnMealHigh.setTypeface(null, Typeface.NORMAL);

        if( btnMealLow      != null && btnMealLow.getId() == id)
            nMealType = 0;

        if( btnMealNormal   != null && btnMealNormal.getId() == id)
            nMealType = 1;

        if( btnMealHigh     != null && btnMealHigh.getId() == id)
            nMealType = 2;

        Button btnTemp = (Button)view.findViewById( id );
        btnTemp.setSelected( true );
        btnTemp.setTypeface(null, Typeface.BOLD);
        setKcal();
    }

    /**
     * Same pattern as setMealType for the satiety group: reset all three, store the matching
     * index, highlight the pressed button and refresh the picker.
     */
    private void setSatiety( int id )
    {
        if( btnSatietyLow      != null )btnSatietyLow.setSelected(false);
        if( btnSatietyNormal   != null )btnSatietyNormal.setSelected(false);
        if( btnSatietyHigh     != null )btnSatietyHigh.setSelected(false);

        if( btnSatietyLow      != null )btnSatietyLow.setTypeface(null, Typeface.NORMAL);
        if( btnSatietyNormal   != null )btnSatietyNormal.setTypeface(null, Typeface.NORMAL);
        if( btnSatietyHigh     != null )btnSatietyHigh.setTypeface(null, Typeface.NORMAL);

        if( btnSatietyLow      != null && btnSatietyLow.getId() == id)
            nSatiety = 0;

        if( btnSatietyNormal   != null && btnSatietyNormal.getId() == id)
            nSatiety = 1;

        if( btnSatietyHigh != null && btnSatietyHigh.getId() == id)
            nSatiety = 2;

        Button btnTemp = (Button)view.findViewById( id );
        btnTemp.setSelected( true );
        btnTemp.setTypeface(null, Typeface.BOLD);
        setKcal();
    }

    /**
     * Truncates the product to an int and shows it in kcal; when the user's unit is kJ the picker
     * value is then replaced by the converted figure, so the picker holds whichever unit is
     * active.
     */
    private void setKcal(){

        float fTotal = fMealType[nMealType] * fSatiety[nSatiety];
        int nTotal = (int)fTotal;
        kcal_picker.setCurrent(nTotal);
        if (UnitEnergy.isKj(getActivity()))  kcal_picker.setCurrent(UnitEnergy.calcKcalToKjSimple(nTotal));
    }

	/**
	 * Shows a progress dialog that is dismissed only at the end of the network callback, after
	 * both the success and the failure branches.
	 */
	private void SetJsonAddSimpleMeal()
	{
		CommonFc.StartProgress(getActivity(), getString(R.string.CommonLoading));
		JSONObject input = new JSONObject();
		try {

            String strFoodName = setFoodNameSimpleData();

			input.putOpt("UID",				NemoPreferManager.getMyUID(getActivity()).toString());
			input.putOpt("Year", 			Year);
			input.putOpt("Month", 			Month);
			input.putOpt("Day", 			Day);
			input.putOpt("MealTime", 		foodType);
			// The fixed code "Simple" and the empty quantity, zero factor and zero weight mark an
			// entry that has only a name and an energy value.
			input.putOpt("Foodcode", 	"Simple");
			input.putOpt("FoodName", 		strFoodName);
			input.putOpt("FoodKcal", 		String.valueOf(kcal_picker.getCurrent()));
            // The server field is always kcal, so in kJ mode the picker value is converted back
            // and overwrites the value put on the previous line.
            if (UnitEnergy.isKj(getActivity()))  input.putOpt("FoodKcal", UnitEnergy.calcKjToKcalDetail(kcal_picker.getCurrent())+"" );
			input.putOpt("FoodQuan", 		"");
			input.putOpt("FoodQuanFactor", 	"0");
			input.putOpt("Weight", 			"0");
			input.putOpt("InputType", 	"0");
					
		} catch (JSONException e) {	e.printStackTrace();}
		
//////////////////////////////////////////////////////////////
//음식 통신
//////////////////////////////////////////////////////////////
		String url = InLABURL.makeFood_SetJsonAddFood();
		aq.post(url, input, JSONObject.class, new AjaxCallback<JSONObject>(){
		    @Override
		    public void callback(String url, JSONObject json, AjaxStatus status)
		    {
				// A null json means the request failed or the reply could not be parsed; the
				// status error is logged and a network error toast is shown.
				if(json != null){	//성공		
					try	{
						String 	result 	= json.get("Result").toString();

                        String strSavedFoodCount = json.getString("Msg");

						// Result "1" means saved; Msg then carries the saved food count, passed to
						// goMain with the date as "Year.Month.Day". The activity check skips
						// navigation if the fragment was detached while the request was running.
						if("1".equals(result)){
							 if(getActivity() != null) ((FoodMainActivity)getActivity()).goMain("", Year+"."+Month+"."+Day, strSavedFoodCount, "");

                             CommonFc.popupSetAlarm(aq.getContext());
						}
						else{						
							// Any other Result shows the server's Msg to the user in an alert.
							CommonFc.noticeAlert(getActivity(), json.get("Msg").toString());							
						}
					}catch (JSONException e) {e.printStackTrace();}
				}else{					
					Log.d("json", String.valueOf(status.getError()));
					Toast.makeText(aq.getContext(), (String)getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();			
				}
				CommonFc.CancelProgress();
		    }
		});    
	}

    /**
     * Builds the entry name as meal size text, a space, satiety level text and then the satiety
     * suffix. Any index other than 0 or 1 falls through to the high strings in both groups.
     */
    private String setFoodNameSimpleData(){
        String strFoodName = "";
        ////// MealType, Satiety, Calory
        if( nMealType == 0 ){
            strFoodName = getString(R.string.foodSimepleKcalLow);
        }else if( nMealType == 1 ){
            strFoodName = getString(R.string.foodSimepleKcalNormal);
        }else{
            strFoodName = getString(R.string.foodSimepleKcalHigh);
        }

        strFoodName = strFoodName+" ";

        if( nSatiety == 0 ){
            strFoodName = strFoodName+getString(R.string.foodSimepleSatietyLow);
        }else if( nSatiety == 1 ){
            strFoodName = strFoodName+getString(R.string.foodSimepleSatietyNormal);
        }else{
            strFoodName = strFoodName+getString(R.string.foodSimepleSatietyHigh);
        }

        strFoodName = strFoodName+getString(R.string.foodSimepleSatiety);

        return strFoodName;
    }

}
