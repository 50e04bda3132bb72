/*
 * Immutable value for one object's place in a view: its GUID, absolute number, paragraph number
 * string and level, all set once in the constructor.
 */
package com.torlavex.festival.rmservices.impl.vo.view;

import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.view.ViewElement;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ViewElementImpl implements ViewElement {

	private final Guid guid;
	private final int absoluteNumber;
	private final String paragraphNumber;
	private final int level;

	public ViewElementImpl(Guid guid_, int absoluteNumber_, String paragraphNumber_, int level_) {
		guid = guid_;
		absoluteNumber = absoluteNumber_;
		paragraphNumber = paragraphNumber_;
		level = level_;
	}
	
	@Override
	public Guid getObjectGuid() {
		return guid;
	}

	@Override
	public String getParagraphNumber() {
		return paragraphNumber;
	}

	/**
	 * The stored int widens to long here; because the constructor only accepts an int, the value
	 * stays within the int range.
	 */
	@Override
	public long getAbsoluteNumber() {
		return absoluteNumber;
	}

	@Override
	public int getLevel() {
		return level;
	}
	
	/**
	 * The GUID is left out; for level 2, absolute number 15 and paragraph "1.3" the result is
	 * "{level=2,absNo=15,paragraphNumber=1.3}".
	 */
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");
		stringBuffer.append("level=");
		stringBuffer.append(level);
		stringBuffer.append(",");
		stringBuffer.append("absNo=");
		stringBuffer.append(absoluteNumber);
		stringBuffer.append(",");
		stringBuffer.append("paragraphNumber=");
		stringBuffer.append(paragraphNumber);
		stringBuffer.append("}");
		return stringBuffer.toString();
	}

}
