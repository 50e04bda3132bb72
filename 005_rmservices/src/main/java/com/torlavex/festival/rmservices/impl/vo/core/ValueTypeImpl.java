/*
 * Describes a value type as a fundamental type, three system flags and a list of constraints, all
 * fixed when constructed. The constructor accepts only the fundamental types listed in its switch
 * and copies the constraint array. The getter copies it again, so the array inside an instance
 * cannot be replaced or reordered from outside. The nested constraint classes each hold one kind
 * of limit (locale, maximum length, enumeration values, minimum and maximum) and share an empty
 * marker interface, so callers tell them apart by their class.
 */
package com.torlavex.festival.rmservices.impl.vo.core;

import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.rmservices.vo.core.ValueType;

import java.util.Locale;
import java.util.SortedMap;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@Immutable
@ThreadSafe
public class ValueTypeImpl implements ValueType {
	
	private final FundamentalType type;
	private final boolean isSystemDefined;
	private final boolean isSystemMaintained;
	private final boolean isPrivate;
	/**
	 * Elements are shared with the caller; only the array itself is copied.
	 */
	private final Constraint<?>[] constraints;
	
	/**
	 * Public Constructor, thread safe.
	 * @param fundamentalType
	 * @param isSystemDefined
	 * @param isSystemMaintained
	 * @param isPrivate
	 * @param constraint
	 */
	public ValueTypeImpl(FundamentalType fundamentalType, 
			boolean isSystemDefined, 
			boolean isSystemMaintained, 
			boolean isPrivate,
			Constraint<?>...constraint) {
		this.isSystemDefined = isSystemDefined;
		this.isSystemMaintained = isSystemMaintained;
		this.isPrivate = isPrivate;
		
		// Because of this copy, later changes to the caller's array do not reach this instance,
		// including an array passed explicitly in place of varargs.
		this.constraints = constraint.clone();

		// A null fundamental type makes this switch throw a NullPointerException before any case
		// is checked.
		switch (fundamentalType) {
		case OTHER:
		case DATETIME:
		case DATE:
		case ENUMERATION:
		case INTEGER:
		case TEXT:
		case STRING:
		case DECIMAL:
		case USERNAME:
			this.type = fundamentalType;
			break;
		// Reached by any enum constant not listed above. With assertions enabled the assert fires
		// first, otherwise the InternalException is thrown, so no instance exists with an unlisted
		// type.
		default:
			assert false: "unimplemented case in switch";
			throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] {"invalid type for ColumnType constructor: " + fundamentalType});
		}
	}

    public FundamentalType getFundamentalType() {
        return type;
    }
    public boolean isSystemDefined() {
        return isSystemDefined;
    }

    public boolean isSystemMaintained() {
        return isSystemMaintained;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
    /**
     * Returns a fresh shallow copy on every call, so a caller that sorts or overwrites the result
     * leaves this instance unchanged.
     */
    public Constraint<?>[] getConstraints() {
        return constraints.clone();
    }

    @Immutable
    @ThreadSafe
    public static class LocaleConstraint<T> implements Constraint<T> {
        private final Locale locale;
        public LocaleConstraint(Locale locale) {
            this.locale = locale;
        }
        public Locale getLocale() {
            return locale;
        }
        public String toString(){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("constraint=(locale = ");
            stringBuffer.append(locale);
            stringBuffer.append(")");
            return stringBuffer.toString();
        }
    }

    @Immutable
    @ThreadSafe
    public static class LengthConstraint<T> implements Constraint<T> {
        private final T maxLength;
        public LengthConstraint(T maxLength) {
            this.maxLength = maxLength;
        }
        public T getMaxLength() {
            return maxLength;
        }
        /**
         * Example: a maximum of 255 prints as "constraint=(length < 255)".
         */
        public String toString(){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("constraint=(length < ");
            stringBuffer.append(maxLength);
            stringBuffer.append(")");
            return stringBuffer.toString();
        }
    }

    @Immutable
    @ThreadSafe
    public static class EnumerationConstraint<T> implements Constraint<T> {
        private final boolean multiValue;
        private final SortedMap<Integer, String> enumerationValues;
        /**
         * The map is stored as given, so entries come back in the map's sorted key order.
         */
        public EnumerationConstraint(boolean multiValue, SortedMap<Integer, String> enumerationValues) {
            this.multiValue = multiValue;
            this.enumerationValues = enumerationValues;
        }
        public boolean isMultiValue(){
            return multiValue;
        }
        public SortedMap<Integer, String> getEnumerationValues() {
            return enumerationValues;
        }
    }

    public static class MinMaxConstraint<T> implements Constraint<T> {
        private final T minimumValue;
        private final T maximumValue;

        public MinMaxConstraint(T minimumValue, T maximumValue) {
            this.maximumValue = maximumValue;
            this.minimumValue = minimumValue;
        }
        public T getMinimumValue(){
            return minimumValue;
        }
        public T getMaximumValue(){
            return maximumValue;
        }
        /**
         * Prints the two bounds around "value", minimum first. Example: bounds 1 and 10 give
         * "constraint=(1 < value < 10)".
         */
        public String toString(){
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("constraint=(");
            stringBuffer.append(minimumValue);
            stringBuffer.append(" < value < ");
            stringBuffer.append(maximumValue);
            stringBuffer.append(")");
            return stringBuffer.toString();
        }
    }

    public interface Constraint<T> {}
}
