package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataModelException;

import net.jcip.annotations.NotThreadSafe;

/**
 * Class used to convert and validate values based on an attribute definition.
 * 
 * The class has a create() method that knows how to instantiate subclasses bases on the attribute type. Each subclass
 * is assumed to implement toServer() and toDisplay(). The toServer() method converts a value in display format to what
 * is valid for the server.
 * 
 * The toDisplay() method converts a value returned from the server and turns it into something we can show on a
 * display. In the default cases, this is only a conversion to the correct display format. In special cases, such as
 * dates or enumerations where ids are returned from the server, the conversion is more complicated.
 * 
 */
@NotThreadSafe
public abstract class DataConverter
{
    private AttributeDefinition attributeDefinition;
    /**
     * Subclasses shadow this with their own typed validator field, so this one stays null for
     * them.
     */
    protected MinMaxValidator<?> minMaxValidator = null;

    /**
     * Constructor
     * 
     * @param attributeDefinition
     *            the attribute definition for the attribute to be converted.
     */
    protected DataConverter(AttributeDefinition attributeDefinition)
    {
        this.attributeDefinition = attributeDefinition;
    }

    /**
     * Accessor method for use by the converter subclasses.
     * 
     * @return the AttributeDefinition
     */
    protected AttributeDefinition getAttributeDefinition()
    {
        return attributeDefinition;
    }

    protected boolean hasMin()
    {
        return getAttributeDefinition().getMinimum() != null;
    }

    protected boolean hasMax()
    {
        return getAttributeDefinition().getMaximum() != null;
    }

    /**
     * Method that converts display value to server value.
     * 
     * @param value
     *            the value to convert.
     * @return the value to be sent to the server.
     */
    public String toServer(String value)
    {
        return value;
    }

    /**
     * Method that converts server value to display value.
     * 
     * @param value
     *            the value to convert
     * @return the value displayable in the GUI
     */
    public String toDisplay(String value)
    {
        // Null becomes an empty string so callers can display the result directly;
        // DateTimeConverter instead returns null.
        if (value == null)
        {
            return "";
        }

        return value;
    }

    public void validateDisplay(String value)
    {
        // by default no exception...
    }

    /**
     * Factory method that instantiates an appropriate subclass of DataConverter.
     * 
     * @param ad
     *            the attribute to instantiate the converter for
     * @return a subclass of DataConverter, or null for an unhandled type
     */
    public static DataConverter create(AttributeDefinition ad)
    {
        // Sanity check. The AD needs to be resolved to be able to
        // handle the data
        if (!ad.isResolved() || !ad.getAttributeType().isResolved())
        {
            throw new DataModelException(DataModelException.Reason.UNRESOLVED_ATTRIBUTE_DEFINITION);
        }

        switch (ad.getFundamentalType())
        {
        case TEXT:
            return new TextConverter(ad);

        case ENUMERATION:
            return new EnumerationConverter(ad);

        case MONETARY:
            return new MonetaryConverter(ad);

        case NUMBER:
            return new NumberConverter(ad);

        case DATE_TIME:
            return new DateTimeConverter(ad);

        case BOOLEAN:
            return new BooleanConverter(ad);

        case DECIMAL:
            return new DecimalConverter(ad);

        case YES_NO:
            return new YesNoConverter(ad);

        default:
            return null;
        }
    }
}
