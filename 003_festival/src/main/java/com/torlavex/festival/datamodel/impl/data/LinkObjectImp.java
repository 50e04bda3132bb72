package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.api.Link;
import com.torlavex.festival.datamodel.impl.operations.DeleteLinkOperation;
import com.torlavex.festival.datamodel.impl.operations.DeleteOperation;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.identity.Guid;

/**
 * Hierarchy object representing a link between a source and a target object
 * 
 * 
 */
public class LinkObjectImp extends HierarchyObjectImp implements Link, LinkImp
{
	private Guid sourceGuid;
	private Guid targetGuid;
	/**
	 * Only set and read here; nothing in this class acts on it.
	 */
	private boolean isEcho = false;

	public LinkObjectImp(Guid guid)
	{
		super(guid);
	}

	/**
	 * Links do not maintain baseline state; this method always throws.
	 * 
	 */
	@Override
	public boolean isBaselined()
	{
		throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION,
				new Object[] { "Container Objects do not maintain Baseline State" });
	}

	/**
	 * Get the Source Guid of the Object
	 * 
	 */
	public Guid getSourceGuid()
	{
		return sourceGuid;
	}

	/**
	 * Get the Target Guid of the Object
	 * 
	 */
	public Guid getTargetGuid()
	{
		return targetGuid;
	}

	/**
	 * Set the Source Guid for the Object
	 * 
	 * @param sourceGuid Guid to set
	 */
	public void setSourceGuid(Guid sourceGuid)
	{
		this.sourceGuid = sourceGuid;
	}

	/**
	 * Set the Target Guid for the Object
	 * 
	 * @param targetGuid Guid to set
	 */
	public void setTargetGuid(Guid targetGuid)
	{
		this.targetGuid = targetGuid;
	}

	public void setEcho(boolean flag)
	{
		isEcho = flag;
	}

	public boolean isEcho()
	{
		return isEcho;
	}

	public Guid getOppositeGuid(Guid guid)
	{
		// Source is checked first, so a link whose source and target are the same guid returns the
		// target.
		if (guid.isEqualId(this.sourceGuid))
		{
			return targetGuid;
		}
		else if (guid.isEqualId(this.targetGuid))
		{
			return sourceGuid;
		}

		return null;
	}

	public HierarchyObject getSource()
	{
		// Refreshing first makes sure the guids reflect the latest loaded state before the lookup.
		refreshIfNecessary();
		return getManager().get(getSourceGuid());
	}

	public HierarchyObject getTarget()
	{
		refreshIfNecessary();
		return getManager().get(getTargetGuid());
	}

	public HierarchyObject getOpposite(HierarchyObject obj)
	{
		refreshIfNecessary();
		// The given object must not be null; it is dereferenced for its guid.
		Guid oppositeGuid = getOppositeGuid(obj.getGuid());
		if (oppositeGuid == null)
		{
			return null;
		}

		return getManager().get(oppositeGuid);

	}

	/**
	 * Deletion is queued as a modification rather than applied at once.
	 */
	public void delete()
	{
		Operation operation = new DeleteLinkOperation(this);
		getManager().queueModification(operation);

	}

	@Override
	public void hardDelete()
	{
		throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] { "hardDelete is an invalid operation for a link" });
	}

	@Override
	public DeleteOperation softDelete(Guid guid)
	{
		throw new InternalException(InternalException.Reason.CODE_INVARIANT_VIOLATION, new Object[] { "softDelete is an invalid operation for a link" });
	}

}
