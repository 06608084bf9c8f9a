/*
 * Limits an EditText to a decimal number within a float range by rewriting the field from inside
 * onTextChanged. The constructor splits the decimal text of each bound at the dot, and those parts
 * set how many characters and decimal digits input may have. beforeTextChanged saves the prior
 * text so onTextChanged can restore it or see that the field was empty, and every rewrite goes
 * through setEditText.
 */
package jalveno.bodykey.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class NumberWatcher implements TextWatcher {
	private EditText editText;
	private float rangeStart;
	private String rangeStartStr;
	private String rangeStartHead = "";
	private String rangeStartTail = "";
	private float rangeEnd;
	private String rangeEndStr;
	private String rangeEndHead = "";
	private String rangeEndTail = "";
	private int num;
	private float onFloat;
	
	private String  beforeText = "";
	private String onText = "";
	private String afterText = "";
	
	public NumberWatcher( EditText ediText , float start , float end ) {
		editText = ediText;
		
		rangeStart = start;
		rangeStartStr = ""+rangeStart;
		try
		{
            rangeStartHead = rangeStartStr.split("\\.")[0];
		}catch(Exception e){  e.printStackTrace(); rangeStartHead = rangeStartStr;}
		try
		{
            rangeStartTail = rangeStartStr.split("\\.")[1];
		}catch(Exception e){  e.printStackTrace(); rangeStartTail = "";}
		
		rangeEnd = end;
		rangeEndStr = ""+rangeEnd;
		try
		{
            rangeEndHead = rangeEndStr.split("\\.")[1];
		}catch(Exception e){  e.printStackTrace(); rangeEndHead = rangeEndStr;}
		try
		{
            rangeEndTail=  rangeEndStr.split("\\.")[1];
		}catch(Exception e){  e.printStackTrace(); rangeEndTail = "";}
	}
	
	private int getMaxDecLength()
	{
		// With start 0.0 (tail "0") and end 300.5 (tail "5") this is 1, so one decimal digit is
		// allowed.
		return (rangeStartTail.length() > rangeEndTail.length() ? rangeStartTail.length() : rangeEndTail.length()); 
	}
	
	private int getMinDecLength()
	{
		return (rangeStartTail.length() > rangeEndTail.length() ? rangeEndTail.length() : rangeStartTail.length()); 
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		beforeText = s.toString();
		
		log("beforeTextChanged : " + beforeText);
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		onText = s.toString();
		
		log("    onTextChanged : " + onText);
		
		if(!"".equals(onText))
		{
			String str1 = "";
			String str2 = "";
			
			str1 = onText;
			
			try
            {
                // For "12." split drops the trailing empty part, so index 1 throws and str2 stays
                // ""; for ".5" the head is "".
                str1 = onText.split("\\.")[0];
            }
            catch(Exception e)
            {
                  e.printStackTrace();
            }
			
			try
            {
                str2 = onText.split("\\.")[1];
            }
            catch(Exception e)
            {
                  e.printStackTrace();
                  str2 = "";
            }
			
			// Length check runs before parsing. With end 300.0 ("300.0", 5 chars) and no longer
			// decimals in the start bound, a sixth character snaps the field to "300.0".
			if( rangeEndStr.length() - rangeEndTail.length() + getMaxDecLength() < onText.length())
			{
				setEditText(""+rangeEnd);
				return;
			}
			
			// 최대값 초과시 처리
			float onTextFloat;
			try
            {
                onTextFloat = Float.parseFloat(onText);
            }
            catch(Exception e)
            {
                  e.printStackTrace();
                  // Text such as "." or "-" that Float.parseFloat rejects clears the field.
                  setEditText("");
                  return;
            }
			
			if( (rangeEnd / 1) < ( onTextFloat / 1))
			{
				// With end 300.0, typing "350" parses to 350 and is replaced by "300.0".
				setEditText(""+rangeEnd);
				return;
			}
			
			// 최대값 미만일때 처리
			if( getMaxDecLength() < str2.length())
			{
				// With one decimal digit allowed, "45.67" passes the length and range checks but
				// has two decimals, so the field returns to its text before the edit, such as
				// "45.6".
				setEditText(""+beforeText);
				return;
			}
			
			String tmpStr = "";
			
			try
            {
				tmpStr = ""+onText.charAt(0);
            }catch(Exception e){
            	e.printStackTrace();
            }
			
			// 어떠한 수정도 하지 않은상태에서의 처리
			if( "".equals(beforeText))
			{
			
			    // Only a lone "0" typed into an empty field is checked against the start bound:
			    // with start 1.0 it is cleared, while with start 0.0 it stays.
			    if( "0".equals(tmpStr))
				{
					if( onText.length() == 1)
					{
						onTextFloat = Float.parseFloat(onText);
						if( onTextFloat < rangeStart )
						{
							setEditText(""+"");
							return;
						}
					}
				}
			}
		}
	}

	public void afterTextChanged(Editable s) {
		
		afterText = s.toString();
		log(" afterTextChanged : " + afterText);
		
		
	}
	
	private void setEditText(String str)
	{
		// setText on the watched field calls this watcher's callbacks again, so the new text goes
		// through the same checks.
		editText.setText( ""+str );
		editText.setSelection(editText.length());
	}
	
	
	
	public void log(String str) {
		Log.d("NumberWatcher", str);
		
	}
}
