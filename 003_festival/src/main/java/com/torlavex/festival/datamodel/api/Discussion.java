package com.torlavex.festival.datamodel.api;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.List;

public interface Discussion extends BaseDiscussionsObject {
	
	/**
	 * Adds a comment and returns the guid that has been allocated to it.
	 * @param body	The body of the comment, as DRML
	 * @param timestamp	The date/time it was made
	 */
	public Guid addComment(DrmlValue body, BaselineIndexType moduleVersion, long timestamp, boolean canRegisterChange);
	
	/**
	 * Adds a comment and returns the guid that has been allocated to it.
	 * @param body	The body of the comment, as DRML
	 * @param timestamp	The date/time it was made
	 */
	public Guid addComment(DrmlValue body, BaselineIndexType moduleVersion, long timestamp, 
		boolean canRegisterChange, boolean replaceContents);
	
	/**
	 * Sets the status of the discussion to closed.
	 */
	public void setClosed(DrmlValue body, BaselineIndexType baselineIndex, long timestamp, boolean canRegisterChange);
	
	/**
	 * Sets the status of the discussion to open.
	 */
	public void setOpen(DrmlValue body, BaselineIndexType baselineIndex, long timestamp, boolean canRegisterChange);

	/**
	 * Returns comment guids in list order; Comment carries none itself.
	 */
	public List<Guid> getComments();
	
	/**
	 * Returns the discussion summary
	 */
	public DrmlValue getSummary();

	/**
	 * Returns whether the discussion is closed
	 */
	public boolean isClosed();
}
