/*
 * Holds one choice offered to the user: an option type code, a default, and an answer that starts
 * equal to that default. Each constructor fills either the int pair or the string-list pair and
 * leaves the other at Java defaults (0 or null), and questionObj carries any object attached to
 * the question.
 */
package norrevio.core;

import java.util.ArrayList;
import java.util.List;

/*
 * Options for the user's choice
 */
public class CreationOption {
	public final static int ACCESS_TO_REFERENCE = 1;
	public final static int KIND_OF_LIST_OF_REFERENCES = 2;
	public final static int ACCESS_TO_UVAR = 3;
	public final static int TYPE_OF_UVAR = 4;
	public final static int TYPE_OF_HIGH_LEVEL_LIST = 7;
	public final static int TYPE_OF_IVAR = 8;
	public final static int IVAR_INICIALIZATION_STRING = 9;
	
	
	
	public int optionType; // one of the constants above
	public int defaultValue;
	public List<String> defaultListStringValue;
	
	/**
	 * Set only by the int and boolean constructors; a true default becomes 1 and false becomes 0.
	 */
	public int answer;
	public List<String> listStringAnswer;
	
	public Object questionObj;
	
	CreationOption(int optiontype,boolean defaultVal, Object qObj) {
		this.optionType=optiontype;
		this.defaultValue=defaultVal?1:0; //0 false, 1 true
		this.answer=defaultValue;
		this.questionObj = qObj;
	}
	
	CreationOption(int optiontype, int defaultVal, Object qObj) {
		this.optionType=optiontype;
		this.defaultValue=defaultVal;
		this.answer=defaultValue;
		this.questionObj = qObj;
	}
	
	CreationOption(int optiontype, List<String> defaultVal, Object qObj) {
		this.optionType=optiontype;
		this.defaultListStringValue=defaultVal;
		// Both fields refer to the same list object, so adding to listStringAnswer also changes
		// defaultListStringValue until a new list is assigned.
		this.listStringAnswer=defaultListStringValue;
		this.questionObj = qObj;
	}
	
	CreationOption(int optiontype, String defaultStringVal, Object qObj) {
		this.optionType=optiontype;
		// A single string is wrapped in a new one-element list, which the answer then shares in
		// the same way.
		List<String> tmpList = new ArrayList<String>();
		tmpList.add(defaultStringVal);
		this.defaultListStringValue = tmpList;
		this.listStringAnswer = this.defaultListStringValue;
		this.questionObj = qObj;
	}
	
}
