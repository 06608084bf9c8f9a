/*
 * Parses one raw question line into a number, gender target, type, category, text and option list.
 * The constructor passes the string to setRaw and marks the question valid only if parsing
 * completes; any exception leaves it invalid with number -1. The line is split on underscores for
 * the number and target, then the text after "=" is split on @ into type, category, text and
 * options.
 */
package jalveno.bodykey.assessment.qna;

import java.util.ArrayList;

public class AssessmentQuestion  {
	
	//////////////////////////////////////////////////////////////////
	// data
	//////////////////////////////////////////////////////////////////
	private boolean valid = false;
	private String raw;
	private int no;
	private int type;
	private String category;
	private String text;
	private String target;
	/**
	 * Starts as an empty list, so a question with no options has an empty list rather than null.
	 */
	private ArrayList<String> selectOptions = new ArrayList<String>();
	
	//////////////////////////////////////////////////////////////////
	// init
	//////////////////////////////////////////////////////////////////
	public AssessmentQuestion(String str){
		// setValid(true) runs only if setRaw returned without throwing.
		try{
			setRaw(str);
			setValid(true);
		}catch(Exception e){
			e.printStackTrace();
			// Overwrites any number already parsed, so -1 together with valid false marks a failed
			// parse.
			this.setNo(-1);
		}
	}

	//////////////////////////////////////////////////////////////////
	// getter and setter
	//////////////////////////////////////////////////////////////////
	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getRaw() {
		return raw;
	}

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
	
	public ArrayList<String> getSelectOptions() {
		return selectOptions;
	}

	public void setSelectOptions(ArrayList<String> selectOptions) {
		// Replaces the list; getSelectOptions returns this same list object, not a copy.
		this.selectOptions = selectOptions;
	}

	//////////////////////////////////////////////////////////////////
	// parse
	//////////////////////////////////////////////////////////////////
	private void setRaw(String raw) throws Exception{
		// The number is the fourth underscore piece, cut at the first quote; for "x_y_z_7_M"=..."
		// that is 7. A missing piece or non-digit text throws and the question is invalid.
		this.raw = raw;
		
		//////////////////////////////////////////
		// set number of question
		//////////////////////////////////////////
		setNo(Integer.parseInt(raw.split("_")[3].split("\"")[0]));
		
		//////////////////////////////////////////
		// set target about gender
		//////////////////////////////////////////
		try{
			// A missing fifth piece throws and is swallowed, leaving target null rather than "".
			String target = raw.split("_")[4].split("\"")[0];
			// Only "M" or "F" is kept; any other value becomes "".
			if("M".equals(target)){
				setTarget(target);
			}else if("F".equals(target)){
				setTarget(target);
			}else{
				setTarget("");
			}
		}catch(Exception e){
		}
		
		//////////////////////////////////////////
		// get content of question without header and tail quttation mark
		//////////////////////////////////////////
		String content = raw.split("\"=\"")[1];
		// Drops the last two characters, e.g. "3@A@Q@x";" becomes "3@A@Q@x". A line without "="
		// throws at the split above.
		content = content.substring(0,(content.length()-2));
		
		//////////////////////////////////////////
		// parse header and contents
		//////////////////////////////////////////
		String[] splited = content.split("@");
		// The first piece must parse as an int; fewer than three pieces throws after any earlier
		// setters have already run.
		setType(Integer.parseInt(splited[0]));
		setCategory(splited[1]);
		setText(splited[2]);
		// Pieces from index 3 on are options: five pieces give two options. String.split drops
		// trailing empty pieces.
		for(int i = 3 ; i < splited.length ; i++ ){
			selectOptions.add(splited[i]);
		}
	}
	
	//////////////////////////////////////////////////////////////////
	// utill
	//////////////////////////////////////////////////////////////////
	public String toString(){
		// Builds "[a, b]" by prefixing each option with ", " and removing the first one; no
		// options gives "[]".
		String options = "[";
		for(String s : selectOptions){
			options += ", " + s ;
		}
		options = options.replaceFirst(", ", "");
		options += "]";
		
		return "[no:" + getNo() + ", type:" + getType() + ", valid:" + isValid() + ", target:" + getTarget() 
				+ ", category:" + getCategory() + ", text:" + getText() + ", options:" + options + "]";
	}
}
