package com.torlavex.festival.datamodel.impl.typesystem.conversion;

import com.torlavex.festival.datamodel.api.AttributeDefinition;
import com.torlavex.festival.datamodel.api.exception.DataFormatException;
import com.torlavex.festival.generalservices.logging.LogSystem;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;

import net.jcip.annotations.NotThreadSafe;

/**
 * Convertion and validation for decimal values. The server format uses {@code .} as decimal separator, the display
 * format uses the current locale's decimal separator.
 * 
 * Conversion rounds the value to the precision of the attribute; validation rejects values with more precision.
 */
@NotThreadSafe
public class DecimalConverter extends DataConverter
{
    private MinMaxValidator<BigDecimal> minMaxValidator;
    // Formaters are shared by all instances and are not thread safe.
    private static DecimalFormat serverFormater;
    private static DecimalFormat displayFormater;

    public DecimalConverter(AttributeDefinition attributeDefinition)
    {
        super(attributeDefinition);
    }

    static
    {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');

        // The "#" pattern has no grouping, so 1000.23 is written without separators; the maximum
        // fraction digits are set per call.
        serverFormater = new DecimalFormat("#", dfs);
        // BigDecimal parsing avoids double rounding, so scale() later reflects the digits typed.
        serverFormater.setParseBigDecimal(true);

        displayFormater = (DecimalFormat) DecimalFormat.getInstance();
        displayFormater.setParseBigDecimal(true);
    }

    /**
     * Converts a display decimal into server format. The server uses dot (.) as decimal separator. The display needs to
     * replace the local separator with dot before sending. Both decimal separators and grouping separators are adjusted
     * between formats so that a number such as '1,000.23' will be returned as '1000.23'
     */
    @Override
    public String toServer(String displayValue)
    {
        if (displayValue == null || displayValue.length() == 0)
        {
            return "";
        }

        // We do not pass the value to validateDisplay, we dont want to
        // throw exception since we may be in the process of setting bad
        // values that the user later wants to change to good ones.
        serverFormater.setMaximumFractionDigits(getAttributeDefinition().getPrecision());
        displayFormater.setMaximumFractionDigits(getAttributeDefinition().getPrecision());

        try
        {
            // Rounds to the attribute precision: with precision 2, "1,000.236" is sent as
            // "1000.24". Unlike validateDisplay it does not reject extra digits.
            BigDecimal num = (BigDecimal) displayFormater.parse(displayValue);
            return serverFormater.format(num);
        }
        catch (Exception e)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DECIMAL, displayValue);
        }
    }

    /**
     * Converts a server decimal into display format. The server uses dot (.) as decimal separator. The display needs to
     * replace the dot with the local separator when displaying. Both decimal separators and grouping separators are
     * adjusted between formats so that a number such as 1000.23 will be displayed as '1,000.23'
     */
    @Override
    public String toDisplay(String serverValue)
    {
        if (serverValue == null || serverValue.length() == 0)
        {
            return "";
        }

        // The decimal value is mapped from the server to display format
        serverFormater.setMaximumFractionDigits(getAttributeDefinition().getPrecision());
        displayFormater.setMaximumFractionDigits(getAttributeDefinition().getPrecision());

        try
        {
            BigDecimal num = (BigDecimal) serverFormater.parse(serverValue);
            return displayFormater.format(num);
        }
        catch (Exception e)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DECIMAL, serverValue);
        }
    }

    /**
     * Provides validation of a display field for displayValue. Checks that we have a decimal value and no more than the
     * admitted precision.
     */
    @Override
    public void validateDisplay(String displayValue) throws DataFormatException
    {
        BigDecimal num = null;
        if (displayValue == null || displayValue.length() == 0)
        {
            // Not a bad value, just no decimal
            return;
        }

        // Throws exception on bad decimal
        displayFormater.setMaximumFractionDigits(getAttributeDefinition().getPrecision());
        try
        {
            ParsePosition pos = new ParsePosition(0);
            num = (BigDecimal) displayFormater.parse(displayValue, pos);
            if (pos.getIndex() != displayValue.length())
            {
                throw new ParseException(displayValue, pos.getIndex());
            }
        }
        catch (Exception e)
        {
            throw new DataFormatException(DataFormatException.Reason.INVALID_DECIMAL, displayValue);
        }

        // Check precision for the decimal:
        if (num.scale() > getAttributeDefinition().getPrecision())
        {
            throw new DataFormatException(DataFormatException.Reason.TOO_MUCH_PRECISION, displayValue, num.scale(),
                    getAttributeDefinition().getPrecision());
        }
        // Min and max limits are parsed in display format with the current locale's separators.
        getMinMaxValidator().validate(num);
    }

    private MinMaxValidator<BigDecimal> getMinMaxValidator()
    {
        if (minMaxValidator == null)
        {
            minMaxValidator = new MinMaxValidator<BigDecimal>()
            {
                @Override
                public AttributeDefinition getAttributeDefinition()
                {
                    return DecimalConverter.this.getAttributeDefinition();
                }

                @Override
                public BigDecimal parseObject(String value)
                {
                    try
                    {
                        return (BigDecimal) displayFormater.parse(value);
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
