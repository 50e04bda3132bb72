package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.generalservices.configuration.Configuration;
import com.torlavex.festival.generalservices.configuration.ConfigurationDefinition;
import com.torlavex.festival.generalservices.configuration.ConfigurationImpl;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.jcip.annotations.NotThreadSafe;

/**
 * Converts data between the server and display formats. The server formats for dates and for date + time are taken
 * from the configuration parameters {@link ConfigurationDefinition.StringProperty#SERVER_DATE_FORMAT} and
 * {@link ConfigurationDefinition.StringProperty#SERVER_DATETIME_FORMAT}; server dates + times are interpreted in GMT,
 * plain server dates in the default time zone, so that they are displayed as the same day.
 * 
 * The display format for dates and time can be set with the parameter
 * {@link ConfigurationDefinition.StringProperty#DATE_DISPLAY_FORMAT} (default: Java locale date-time formatter).
 * 
 * Values sent to the server are always written in the date + time format. Values received from the server are parsed
 * as dates when they are 10 characters long and as date + time otherwise.
 * 
 */
@NotThreadSafe
public class DateTimeConverter extends DataConverter
{
    /**
     * Created lazily by getMinMaxValidator() and parses limits with the display format.
     */
    private MinMaxValidator<Date> minMaxValidator = null;
    private DateFormat serverDateTimeFormat;
    private DateFormat serverDateFormat;
    private DateFormat displayFormat = null;

    /**
     * Constructor
     * 
     * @param attributeDefinition
     *            the attribute definition for the attribute to be converted.
     */
    public DateTimeConverter(AttributeDefinition attributeDefinition)
    {
        super(attributeDefinition);
        Configuration configuration = ConfigurationImpl.getInstance();
        String serverDateTimeFormatTmpl = configuration.getStringProperty(ConfigurationDefinition.StringProperty.SERVER_DATETIME_FORMAT);
        serverDateTimeFormat = new SimpleDateFormat(serverDateTimeFormatTmpl);
        // Server dates + times are read and written in GMT, while the display format uses the default
        // time zone, so displayed times are shifted to local time.
        serverDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        String serverDateFormatTmpl = configuration.getStringProperty(ConfigurationDefinition.StringProperty.SERVER_DATE_FORMAT);
        serverDateFormat = new SimpleDateFormat(serverDateFormatTmpl);
        serverDateFormat.setTimeZone(TimeZone.getDefault());

        // For display, the dateformat is based on the DATE_DISPLAY_FORMAT
        // configuration property.
        // If that is not set, the default locale will be used.
        String dateFormat = configuration.getStringProperty(ConfigurationDefinition.StringProperty.DATE_DISPLAY_FORMAT);

        // An empty DATE_DISPLAY_FORMAT counts as unset and falls back to the locale's date-time
        // format.
        if (dateFormat == null || dateFormat.length() == 0)
        {
            displayFormat = DateFormat.getDateTimeInstance();
        }
        else
        {
            displayFormat = new SimpleDateFormat(dateFormat);
        }
    }

    @Override
    public String toServer(String value)
    {
        try
        {
            // A null value throws from parse rather than a DataFormatException; an empty string
            // gives INVALID_DATE.
            Date d = displayFormat.parse(value);
            // Always written in the date + time format, even if the server sent a plain date.
            return serverDateTimeFormat.format(d);
        }
        catch (ParseException e)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DATE, value);
        }
    }

    @Override
    public String toDisplay(String value)
    {
        if (value == null)
        {
            return null;
        }

        try
        {
            Date date = parseDate(value);

            return displayFormat.format(date);
        }
        catch (ParseException e)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DATE, value);
        }
    }

    /*
     * This is a convenience method to handle both date and date+time formats from the server. They are
     * determined based on the length.
     */
    private Date parseDate(String value) throws ParseException
    {
        // Only an exact length of 10 is tried as a date, and a failed date parse does not fall
        // back to date + time.
        if (value.length() == 10)
        {
            try
            {
                Date date = serverDateFormat.parse(value);
                return date;
            }
            catch (ParseException ignored)
            {
            }
        }
        else
        {
            try
            {
                Date date = serverDateTimeFormat.parse(value);
                return date;
            }
            catch (ParseException ignored)
            {
            }
        }
        // Both branches end here on failure, so the method throws DataFormatException rather than
        // the declared ParseException.
        throw new DataFormatException(DataFormatException.Reason.INVALID_DATE, value);
    }

    @Override
    public void validateDisplay(String value)
    {
        // Allow null date input. A lot of operations have no or optional
        // date
        // parameters, which by definition is not invalid.
        if (value == null || value.length() == 0)
        {
            return;
        }

        // Must be a date in the admitted range
        Date theDate = null;

        try
        {
            theDate = displayFormat.parse(value);

        }
        catch (ParseException pe)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DATE, value);
        }

        // The value is parsed again inside the validator only for limits; a limit that fails to
        // parse is logged and returned as null.
        getMinMaxValidator().validate(theDate);

    }

    private MinMaxValidator<Date> getMinMaxValidator()
    {
        if (minMaxValidator == null)
        {
            minMaxValidator = new MinMaxValidator<Date>()
            {
                @Override
                public AttributeDefinition getAttributeDefinition()
                {
                    return DateTimeConverter.this.getAttributeDefinition();
                }

                @Override
                public Date parseObject(String value)
                {
                    try
                    {
                        return displayFormat.parse(value);
                    }
                    catch (ParseException nfe)
                    {
                        LogSystem.warn(getClass(), "Invalid min or max value:{0}", value);
                        return null;
                    }
                }
            };
        }
        return minMaxValidator;
    }

}
