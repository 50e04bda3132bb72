package com.torlavex.festival.generalservices.xmlutil;

/**
 * This class represents a type safe immutable attribute of XML format.
 */
public final class XmlAttribute implements Comparable<XmlAttribute>
{
    //
    // instance attributes
    //

    /** The value of the attribute. The value is not editable through the instance interface. */
    private final String value;

    /** The name of the attribute. The value is not editable through the instance interface. */
    private final String name;

    //
    // Constructors
    //


    /**
     * Get the XML Attribute instance holding the name and the value of the attribute.
     * @param name Name of attribute.
     * @param value Value of attribute.
     */
    public XmlAttribute ( String name , String value )
    {
        this.name = name   ;
        this.value = value ;
    }

    //
    //  Instance accessor methods.
    //

    /**
     * This method returns the name of the attribute.
     * @return An XML tag attribute Name.  For example "time".
     */
    public String getName()
    {
        return name;
    }

    /**
     * This method returns the value of the attribute.
     * @return The value associated with the specified name in a tag attribute
     */
    public String getValue()
    {
        return value;
    }

    //
    //  Instance query methods.
    //

    /**
     * This method compares an XMLAttribute to another one based on the name and value internal
     *   attributes.  This method does not return an assertion failure on a null for efficiency
     *   purposes.
     * @param compareAttribute The XMLAttribute to compare.  May not be null.
     * @return A positive or negative value for greater or lesser comparison, and 0 for an equals
     *   comparison.
     */
    public int compareTo(XmlAttribute compareAttribute)
    {
        //Compare name values
        if (name != null && !name.equals(compareAttribute.getName()))
        {
            // Ordering is by name first, then by value; a null name in this instance skips
            // straight to the value comparison.
            return name.compareTo(compareAttribute.getName());
        }
        else if (value != null && !value.equals(compareAttribute.getValue()))
        {
            return value.compareTo(compareAttribute.getValue());
        }
        return 0;
    }

    /**
     * Compares two objects for equality.  It returns true under the following conditions:
     * <pre>
     * 1) If the query object is an XmlAttribute and it's internal name attributes
     *    and value attributes are equal.
     * 2) If the query object is this same instance.
     * </pre>
     * @param obj The object to compare for equality.  May be null.
     * @return true If object is equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj == this) return true;

        if (obj instanceof XmlAttribute)
        {
            XmlAttribute testEqual = (XmlAttribute)obj;
            // Null name or value in this instance throws here, although hashCode and toString
            // accept nulls.
            if(!this.name.equals(testEqual.getName()))
            {
                return false;
            }
            if (!this.value.equals(testEqual.getValue()))
            {
                return false;
            }
            return true;
        }
        // Any object that is not an XmlAttribute, or null, reaches this line and is not equal.
        return false;
    }

    /**
     * This method returns the hashcode of the objects internal name and value attribute.
     * @return The hashcode of the objects internals.  A value of 0 is the return value when
     *   the name and value attributes are null.
     */
    @Override
    public int hashCode()
    {
        String nameStr = (name == null)? "" :name;
        String valueStr = (value == null)? "" :value;
        // XOR means swapping name and value gives the same hash, as does name equal to value
        // (always 0).
        int hash = nameStr.hashCode() ^ valueStr.hashCode();
        return hash;
    }

    /** This method will return a string representation of the XML attributes.
     * @return The String for the XML attributes.
     */
    @Override
    public String toString()
    {
        String nameStr = (name == null)? "" :name;
        String valueStr = (value == null)? "" :value;
        return "Name ["+ nameStr + "], Value ["+ valueStr + "]";
    }

}
