/*
 * Holds one attribute type of the type system and, for enumerated types (ENUMERATION, BOOLEAN,
 * YES_NO), its allowed values. Values live in valueList, where a value's position is its id;
 * sortList holds those ids in display order, and nextIndex is the id the next added value will
 * get. The change methods, addValues and replaceValue first check that a local modification is
 * allowed, then apply it and signal MODIFIED_LOCALLY, and writeChanges hands a modified object to
 * its manager. The set methods and populateFrom fill fields without any event. getIds, getIdList
 * and getValues translate between value strings and id strings, splitting on commas for
 * multi-valued types.
 */
package com.torlavex.festival.datamodel.impl.typesystem;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.AttributeType;
import com.torlavex.festival.datamodel.api.Enumeration;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.datamodel.api.exception.DataModelException;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttributeTypeImp extends TypeObjectImp implements AttributeType,Enumeration {

	// Delimiter used for storing multi-value attributes
	private static final String MULTI_LIST_DELIM = ",";
	
	private static final long serialVersionUID = -6434303100704047300L;
   private String almType;
	private String baseType;
	private boolean multiValue;
	/**
	 * Id the next added value gets: setEnumerationValues sets it to the value count, and addValues
	 * raises it by one per value.
	 */
	private int nextIndex;
	private AttributeDefinition.Type fundamentalType;
	/**
	 * Ids into valueList in display order; stays null until enumeration values are set or
	 * assureLists runs.
	 */
	private List<Integer> sortList;
	private List<String> valueList; 
	
	/**
	 * Manager that receives this object from writeChanges; given once at construction.
	 */
	private TypeObjectManager<AttributeType> typeObjectManager;
	
	@Override
	protected TypeObjectManager<AttributeType> getManager()
	{
		return typeObjectManager;
	}
	
	@Override
	public boolean isGlobal()
	{
		return true;
	}
	
   /**
    * Private, so instances come only from create; the immutability check runs before any field is
    * set, so a failing check stops creation.
    */
   private AttributeTypeImp(Guid guid,TypeObjectManager<AttributeType> manager)
	{
	   super(guid);
		this.typeObjectManager = manager;
		assertTypeSystemImmutability();
		resetLocalData();
	}
   
   public static AttributeType create(Guid guid,TypeObjectManager<AttributeType> manager)
	{
	   AttributeType at = new AttributeTypeImp(guid, manager);
		return at;
	}
	
	@Override
	public void writeChanges()
	{
		// Objects in any state other than MODIFIED are not sent, so calling this repeatedly is
		// harmless.
		if(isState(RemoteObject.State.MODIFIED))
		{
		   TypeObjectManager<AttributeType> manager = getManager();
			manager.writeChanges(this);
		}
	}

	@Override
	public void resetLocalData()
	{
	   super.resetLocalData();
	   // Lists are left null here and allocated lazily by assureLists once the type is enumerated.
	   almType = "";
		baseType = "";
		multiValue = false;
		nextIndex = 0;
		fundamentalType = null;
		sortList = null;
		valueList = null;
	}

	/**
	 * Adopts the given lists as they are and sends no event; valueList must be non-null. With
	 * three values, the next added value gets id 3.
	 */
	public void setEnumerationValues(List<String> valueList,List<Integer> sortList)
	{
		this.valueList = valueList;
		this.sortList = sortList;
		nextIndex = valueList.size();
	}

	/**
	 * Compares with equals in list order; a null list gives false.
	 */
	public boolean contains(String thisValue)
   {
      if(valueList == null)
         return false;
      
      for(String aValue:valueList)
      {
         if(aValue.equals(thisValue))
            return true;
      }
         
      return false;
   }

	public String getAlmType()
	{
		return almType;
	}

	public String getBaseType()
	{
		return baseType;
	}

	public AttributeDefinition.Type getFundamentalType()
	{
		return fundamentalType;
	}

	public void changeFundamentalType(AttributeDefinition.Type newFundamentalType)
	{
		// Event-wrapped form of setFundamentalType, for local edits.
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		setFundamentalType(newFundamentalType);
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}
	
	public void setFundamentalType(AttributeDefinition.Type fundamentalType)
	{
		this.fundamentalType = fundamentalType;
		// Switching to an enumerated type makes sure empty lists exist; switching away leaves any
		// lists in place.
		if(isEnumerated())
			assureLists();
	}
	
	public int getNextIndex()
	{
		return nextIndex;
	}
	
	/**
	 * order is a display position, mapped to an id through sortList. With valueList [a,b,c] and
	 * sortList [2,0,1], order 0 gives id 2 and so "c".
	 */
	public String getOrderedValue(int order)
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);

		if(order>enumerationCount() || order<0)
			throw new IndexOutOfBoundsException();
		
		int valueIndex = sortList.get(order);
		return valueList.get(valueIndex);
	}
	
	public List<String> getValueList()
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);
		
		// Returns a read-only view, so later changes to the list show through to the caller.
		if(valueList==null)
		   return Collections.emptyList();
		return Collections.unmodifiableList(valueList);
	}
	
	public List<Integer> getSortList()
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);

		if(sortList==null)
		   return Collections.emptyList();
		return Collections.unmodifiableList(sortList);
	}
	
	public List<String> getValues()
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);

		// Builds a new list on each call, so the caller may change it freely.
		List<String> list = new ArrayList<String>();
		if(sortList!=null && valueList!=null)
		{
			// sortList holds the value indices in display order
			for(int index : sortList)
				list.add(valueList.get(index));
		}

		return list;
	}
	
	public void addValues(List<String> values)
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);

		// Each value is checked just before it is appended; if the third value fails, the first
		// two stay added and no event is sent.
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		assureLists();
		
		for(String aValue:values)
		{
			checkValidEnumerationValue(aValue);
			valueList.add(aValue);
			// The new value goes at the end of valueList and at the end of the display order.
			sortList.add(nextIndex);
			nextIndex++;
		}
		
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}
	
   /**
    * Rejects null and any value already present, compared with equals.
    */
   private void checkValidEnumerationValue(String thisValue)
   {
      if(thisValue==null)
      throw new DataModelException(DataModelException.Reason.NULL_ENUMERATION_VALUE);
      
      for(String aValue:valueList)
      {
         if(thisValue.equals(aValue))
         throw new DataModelException(DataModelException.Reason.DUPLICATE_ENUMERATION_VALUE,aValue);
      }
   }

	public void replaceValue(String originalValue, String newValue)
	{
		if(!isEnumerated())
			throw new DataModelException(DataModelException.Reason.NOT_AN_ENUMERATION);

		if(originalValue==null || newValue==null)
			throw new DataModelException(DataModelException.Reason.NULL_ENUMERATION_VALUE);

		// getId also gives -1 when the value is absent, so both cases reach the exception below.
		int index = -1;
		if(valueList!=null) 
			index = getId(originalValue);

		if(index<0)
			throw new DataModelException(DataModelException.Reason.ENUMERATION_VALUE_NOT_PRESENT,originalValue);

		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		// A value replaced by itself would find itself as a duplicate, so the check is skipped in
		// that case.
		if(!newValue.equals(originalValue))
			checkValidEnumerationValue(newValue);

		// The value is swapped in place, so its id and display position stay the same.
		valueList.set(index, newValue);
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}
	
	public boolean isMultiValue()
	{
		return multiValue;
	}
	
	public void changeMultiValue(boolean multiValue)
	{
		assertValidEvent(RemoteObject.Event.MODIFIED_LOCALLY);
		this.multiValue = multiValue;
		notifyEvent(RemoteObject.Event.MODIFIED_LOCALLY);
	}

	public void setMultiValue(boolean multiValue)
	{
		this.multiValue = multiValue;
	}

	public void setAlmType(String almType)
	{
		this.almType = almType;
	}

	public void setBaseType(String baseType)
	{
		this.baseType = baseType;
	}

	/**
	 * Counts display positions; zero when no lists exist yet.
	 */
	public int enumerationCount()
	{
		if(sortList==null)
			return 0;
		return sortList.size();
	}

   /**
    * id is a position in valueList; a negative or too-large id gives null.
    */
   public String getValue(int id)
   {
      if(id < 0)
         return null;
      if(id >= valueList.size())
         return null;
      
      return valueList.get(id);
   }

	/**
	 * Returns the first matching position, or -1 for a null list, a null value or no match.
	 */
	public int getId(String aValue)
	{
	   if(valueList == null || aValue == null)
	      return -1;
		for(int i=0; i<valueList.size(); i++)
		{
			String value = valueList.get(i);
			if(aValue.equals(value))
				return i;
		}
		
		return -1;
	}

	/**
	 * For a multi-valued type with valueList [blue,red], "red,blue" becomes "1,0". A single-valued
	 * type treats the whole string as one value, commas included. An unknown value throws
	 * DataFormatException.
	 */
	public String getIds(String values)
	{
		if(values==null || values.length()==0)
			return "";
		
		if(!isMultiValue())
			return getStringId(values);
		
		StringBuffer buffer = new StringBuffer();
		String[] result = values.split(MULTI_LIST_DELIM);
		for(int i=0; i<result.length; i++)
		{
			if(i>0)
				buffer.append(MULTI_LIST_DELIM);
			buffer.append(getStringId(result[i]));
		}
		return buffer.toString();
	}

	/**
	 * Like getIds, but returns ints and puts -1 for an unknown value instead of throwing.
	 */
	public int[] getIdList(String values)
	{
		if(values==null || values.length()==0)
			return new int[0];

		int[] list;
		if(!isMultiValue())
		{
			list = new int[1];
			list[0] = getId(values);
		}
		else
		{
			String[] result = values.split(MULTI_LIST_DELIM);
			list = new int[result.length];
			for(int i=0; i<result.length; i++)
				list[i] = getId(result[i]);
		}
		
		return list;
	}

	/**
	 * Reverse of getIds: with valueList [blue,red], "1,0" becomes "red,blue".
	 */
	public String getValues(String ids)
	{
		if(ids==null || ids.length()==0)
			return "";
		
		if(!isMultiValue())
			return getStringValue(ids);
		
		String[] result = ids.split(MULTI_LIST_DELIM);
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<result.length; i++)
		{
			if(i>0)
				buffer.append(MULTI_LIST_DELIM);
			buffer.append(getStringValue(result[i]));
		}
		return buffer.toString();
	}

	private String getStringId(String aValue)
	{
	   if(valueList==null || aValue==null)
			throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION);
		
		int id = getId(aValue);
      if(id<0)
			throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION);
		
		return Integer.toString(id);
	}

	/**
	 * An empty id gives null, a non-numeric id is wrapped in InternalException, and an id outside
	 * the list throws DataFormatException.
	 */
	private String getStringValue(String idStr)
	{
		if(idStr==null || idStr.length()==0)
			return null;
		
		int id;
		try
		{
			id = Integer.parseInt(idStr);
		}
		catch(NumberFormatException nfe)
		{
			// Probably should have a separate exception
			throw new InternalException(InternalException.Reason.UNEXPECTED_EXCEPTION, nfe);
		}

		String value = getValue(id);
		if(value==null)
			throw new DataFormatException(DataFormatException.Reason.VALUE_NOT_IN_ENUMERATION);
		
		return value;
	}
	
	private void assureLists()
	{
      if(valueList==null)
         valueList = new ArrayList<String>();
      if(sortList==null)
         sortList = new ArrayList<Integer>();
	}

	
	/**
	 * Returns true if this is a BOOLEAN, YES_NO or ENUMERATION fundamental type,
	 * otherwise false.
	 */
	public boolean isEnumerated()
	{
		return fundamentalType==AttributeDefinition.Type.ENUMERATION
			|| fundamentalType==AttributeDefinition.Type.BOOLEAN
			|| fundamentalType==AttributeDefinition.Type.YES_NO;
	}

	/**
	 * Sets all "populateable" local fields from the oldType.
	 */
	public void populateFrom(AttributeType oldType)
	{
	   almType = oldType.getAlmType();
	   baseType = oldType.getBaseType();
	   // The fundamental type is copied before the isEnumerated test below, which reads it.
	   fundamentalType = oldType.getFundamentalType();
	   multiValue = oldType.isMultiValue();
	   nextIndex = oldType.getNextIndex();
	   if(isEnumerated())
	   {
	      // The lists are read only for enumerated types, since their getters throw otherwise, and
	      // they are copied into new lists that this object then owns.
	      sortList = new ArrayList<Integer>(oldType.getSortList());
	      valueList = new ArrayList<String>(oldType.getValueList());
	   }
	   else
	   {
	      sortList = null;
	      valueList = null;
	   }
	   setDescription(oldType.getDescription());
	   setContainerGuid(oldType.getContainerGuid());
	   additionalInformation=oldType.getAdditionalInformation();
	}
	
}
