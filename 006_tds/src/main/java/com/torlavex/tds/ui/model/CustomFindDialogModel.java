/*
 * Plain mutable holder for one find-condition editor's state: two indices, a condition and its
 * value, a field and its type, a condition list, an LDAP query string, a raw result Vector and a
 * row count. Every accessor just reads or writes one field, with no checks or side effects.
 */
package com.torlavex.tds.ui.model;

import java.util.Vector;

public class CustomFindDialogModel 
{
	/**
	 * With no constructor, the ints start at 0 and the Strings and the Vector start at null until
	 * a setter runs.
	 */
	private int conditionIndex;
	
	private int selectedObjectIndex;
	
	private String condition;
	
	private String conditionValue;
	
	private String field;
	
	private String conditionList;
	
	/**
	 * Stored exactly as given; nothing here builds the query from the condition, field or value
	 * fields.
	 */
	private String ldapQuery;
	
	/**
	 * Raw Vector with no element type; the getter and setter pass the same reference, so whoever
	 * holds it can change the model's contents.
	 */
	private Vector resultRowVector;
	
	/**
	 * Nothing in this class ties this count to the size of resultRowVector, so callers must keep
	 * the two in step.
	 */
	private int noOfConditionRows;
	
	private String fieldType;

	public int getConditionIndex() 
	{
		return conditionIndex;
	}

	public void setConditionIndex(int conditionIndex) 
	{
		this.conditionIndex = conditionIndex;
	}

	public String getCondition() 
	{
		return condition;
	}

	public void setCondition(String condition) 
	{
		this.condition = condition;
	}

	public String getConditionValue() 
	{
		return conditionValue;
	}

	public void setConditionValue(String conditionValue) 
	{
		this.conditionValue = conditionValue;
	}

	public String getField() 
	{
		return field;
	}

	public void setField(String field) 
	{
		this.field = field;
	}

	public String getConditionList() 
	{
		return conditionList;
	}

	public void setConditionList(String conditionList) 
	{
		this.conditionList = conditionList;
	}

	public String getLdapQuery() 
	{
		return ldapQuery;
	}

	public void setLdapQuery(String ldapQuery) 
	{
		this.ldapQuery = ldapQuery;
	}

	public int getSelectedObjectIndex() 
	{
		return selectedObjectIndex;
	}

	public void setSelectedObjectIndex(int selectedObjectIndex) 
	{
		this.selectedObjectIndex = selectedObjectIndex;
	}

	public int getNoOfConditionRows() 
	{
		return noOfConditionRows;
	}

	public void setNoOfConditionRows(int noOfConditionRows) 
	{
		this.noOfConditionRows = noOfConditionRows;
	}

	public Vector getResultRowVector() 
	{
		return resultRowVector;
	}

	public void setResultRowVector(Vector resultRowVector) 
	{
		this.resultRowVector = resultRowVector;
	}
	
	public String getFieldType() 
	{
		return fieldType;
	}

	public void setFieldType(String fieldType)
	{
		this.fieldType = fieldType;
	}
	
}
