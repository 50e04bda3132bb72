/*
 * Keeps a first-in, first-out queue of Operation entries and tracks which HierarchyObject
 * instances those entries reference. Objects are keyed by the object id of their Guid, with
 * per-object counts by operation type and queue-wide counts per type. add validates and then
 * counts an entry's references; removeHead and the list iterator's remove undo those counts and
 * drop an object once nothing in the queue references it. After a queued object's Guid changes,
 * notifyGuidChange must be called with the old Guid, because the map stays keyed under the old id
 * until then.
 */
package com.torlavex.festival.datamodel.impl.operations;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.impl.operations.Operation.OperationType;
import com.torlavex.festival.generalservices.exception.InternalException;
import com.torlavex.festival.generalservices.exception.InternalException.Reason;
import com.torlavex.festival.generalservices.identity.Guid;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OperationQueue
{
	/**
	 * Queue order, with the head at index 0 and new entries appended at the tail.
	 */
	private List<Operation> operationList = new LinkedList<Operation>();
	/**
	 * One ModifiedRemoteObject per distinct object id among the references of all queued entries;
	 * it holds the queued instance and its per-type reference counts.
	 */
	private Map<String, ModifiedRemoteObject> modifiedObjectMap = new HashMap<String, ModifiedRemoteObject>();
	/**
	 * Indexed by OperationType ordinal and summed over every queued reference, so every ordinal
	 * used must be below OperationType.SIZE.
	 */
	private int[] globalReferenceCounts = new int[Operation.OperationType.SIZE];

	public void add(Operation entry)
	{
		// All references are checked before anything is changed, so a rejected entry leaves the
		// list, map and counters untouched.
		Collection<Operation.Reference> references = entry.getReferences( );

		// ensure that the same HierarchyObject instance is always enqueued.
		for(Operation.Reference ref : references)
		{
			if(!canAdd(ref.getModifiedObjectInstance()))
			{
				throw new InternalException(Reason.CODE_INVARIANT_VIOLATION,
						new Object[]{"attempt to add entry with non-matching instance"});
			}
		}

		// add the entry to the list.
		operationList.add(entry);

		// add the modified object to the map (or increment its reference count)
		// and increment the in-queue reference count.
		for(Operation.Reference ref : references)
		{
			HierarchyObject remObj = ref.getModifiedObjectInstance();
			String key = remObj.getGuid( ).getObjectId();

			// The first reference to an object creates its map entry and later ones reuse it. For
			// example, an entry with two references to the same object, typed A and B, yields one
			// map entry with A=1 and B=1, and adds 1 to each global counter.
			ModifiedRemoteObject queueModObj = modifiedObjectMap.get(key);
			if(null == queueModObj)
			{
				queueModObj = new ModifiedRemoteObject(remObj);
				modifiedObjectMap.put(key, queueModObj);
			}

			Operation.OperationType modType = ref.getModificationType( );

			queueModObj.increment(modType);
			
			globalReferenceCounts[modType.ordinal( )]++;
		}
	}

	/**
	 * true if adding a Reference for the specified object to the queue would
	 * not result in a mixed number of HierarchyObject instances.  this can be
	 * avoided by always queuing the same instance.
	 * 
	 * @param remoteObject
	 * @return true if the object is not queued yet or is the queued instance
	 */
	public boolean canAdd(HierarchyObject remoteObject)
	{
		// An unknown key returns true; a known key passes only for the same instance.
		String key = remoteObject.getGuid( ).getObjectId( );
		ModifiedRemoteObject modRem = modifiedObjectMap.get(key);
		if(null == modRem)
		{
			return true;
		}
		// Identity comparison, not equals, so an equal but distinct copy of a queued object is
		// rejected by add.
		return remoteObject == modRem.getHierarchyObject( );
	}

	public int size( )
	{
		return operationList.size();
	}

	public boolean isEmpty( )
	{
		return operationList.size() == 0;
	}

	public int getUniqueReferenceCount( )
	{
		return modifiedObjectMap.size( );
	}

	public Operation removeHead()
	{
		// An empty queue throws rather than returning null.
		if (operationList.size() == 0)
		{
			throw new InternalException(Reason.CODE_INVARIANT_VIOLATION,
					new Object[]{"attempted remove from empty modify queue"});
		}

		Operation head = operationList.get(0);
		operationList.remove(0);
		// Removing an entry whose references are missing from the map throws here, after the entry
		// has already left the list.
		decrementReferenceCounts(head);
		return head;
	}

	public Operation readHead( )
	{
		if(operationList.size( ) == 0)
		{
			throw new InternalException(Reason.CODE_INVARIANT_VIOLATION,
					new Object[]{"attempted read from empty modify queue"});
		}

		return operationList.get(0);
	}

	public boolean contains(HierarchyObject remoteObject)
	{
		String key = remoteObject.getGuid().getObjectId();
		return modifiedObjectMap.containsKey(key);
	}
	
	public HierarchyObject get(Guid remoteObjGuid)
	{
		String key = remoteObjGuid.getObjectId( );
		ModifiedRemoteObject mro = modifiedObjectMap.get(key);
		if(mro == null)
		{
			return null;
		}
		else
		{
			return mro.getHierarchyObject( );
		}
	}

	/**
	 * Notify the OperationQueue that a remote has received a new GUID,
	 * so that it can re-key contents using that remote as a primary key.
	 * 
	 * @param oldGuid
	 *            the previous GUID of the remote
	 * @return true if an entry was found under the old GUID and re-keyed
	 */
	public boolean notifyGuidChange(Guid oldGuid)
	{
		String oldKey = oldGuid.getObjectId( );

		// The entry is taken out under the old id and stored under the id the held instance now
		// reports.
		ModifiedRemoteObject modObj = modifiedObjectMap.remove(oldKey);
		if(modObj == null)
		{
			return false;
		}

		String newKey = modObj.getHierarchyObject( ).getGuid( ).getObjectId( );
		modifiedObjectMap.put(newKey, modObj);
		return true;
	}

	private void decrementReferenceCounts( Operation entry )
	{
		Collection<Operation.Reference> references = entry.getReferences( );

		for(Operation.Reference ref : references)
		{
			// Each reference's key is recomputed from the instance's current Guid, so a Guid
			// change without notifyGuidChange makes this lookup fail.
			String key = ref.getModifiedObjectInstance( ).getGuid( ).getObjectId( );
			ModifiedRemoteObject modRemObj = modifiedObjectMap.get(key);
			if(null == modRemObj)
			{
				throw new InternalException(Reason.CODE_INVARIANT_VIOLATION,
						new Object[]{"cannot find reference counts for queue entry"});
			}

			Operation.OperationType modType = ref.getModificationType( );

			modRemObj.decrement(modType);
			
			globalReferenceCounts[modType.ordinal( )]--;

			// Dropping the entry once no counts remain makes contains and the per-object getters
			// report the object as absent.
			if(!modRemObj.hasRefs( ))
			{
				modifiedObjectMap.remove(key);
			}
		}
	}

	public int getReferenceCount(HierarchyObject remObj, OperationType opType)
	{
		String key = remObj.getGuid( ).getObjectId( );

		ModifiedRemoteObject modRemObj = modifiedObjectMap.get(key);
		if(modRemObj == null)
		{
			return 0;
		}

		return modRemObj.getReferenceCount(opType);
	}
	
	public int getReferenceCount(OperationType opType)
	{
		return globalReferenceCounts[opType.ordinal( )];
	}
	
	public int getAuxiliaryReferenceCount(HierarchyObject remObj)
	{
		String key = remObj.getGuid( ).getObjectId( );

		ModifiedRemoteObject modRemObj = modifiedObjectMap.get(key);
		if(modRemObj == null)
		{
			return 0;
		}

		// Auxiliary means only the ADD_CHILD_AUX and REMOVE_CHILD_AUX counts.
		int total =
				modRemObj.getReferenceCount(OperationType.ADD_CHILD_AUX) +
						modRemObj.getReferenceCount(OperationType.REMOVE_CHILD_AUX);

		return total;
	}
	
	public int getPrimaryReferenceCount(HierarchyObject remObj)
	{
		String key = remObj.getGuid( ).getObjectId( );

		ModifiedRemoteObject modRemObj = modifiedObjectMap.get(key);
		if(modRemObj == null)
		{
			return 0;
		}

		// Primary is everything else: with a total of 5, ADD_CHILD_AUX=1 and REMOVE_CHILD_AUX=2,
		// the result is 2.
		int total =
				modRemObj.getTotalReferenceCount() -
				(modRemObj.getReferenceCount(OperationType.ADD_CHILD_AUX) +
						modRemObj.getReferenceCount(OperationType.REMOVE_CHILD_AUX));

		return total;
	}

	public void clear( )
	{
		// The list, map and every global counter are reset together so the three stay consistent.
		operationList.clear( );
		modifiedObjectMap.clear( );
		for(int i = 0; i < globalReferenceCounts.length; i++)
		{
			globalReferenceCounts[i] = 0;
		}
	}

	public Iterator<Operation> getIterator( )
	{
		return new Iterator<Operation>()
		{
			Iterator<Operation> modListIter = operationList.iterator( );
			Operation lastReturned = null;

			@Override
			public boolean hasNext( )
			{
				return modListIter.hasNext( );
			}

			@Override
			public Operation next( )
			{
				lastReturned = modListIter.next( );
				return lastReturned;
			}

			@Override
			public void remove( )
			{
				// lastReturned is null before the first next and after each remove, so a second
				// remove in a row throws InternalException.
				if(lastReturned == null)
				{
					throw new InternalException(Reason.CODE_INVARIANT_VIOLATION,
							new Object[]{"cannot remove from iterator before reading next."});
				}

				modListIter.remove( );

				// Going through decrementReferenceCounts keeps counts correct for entries removed
				// from the middle of the queue.
				decrementReferenceCounts(lastReturned);

				lastReturned = null;
			}

		};
	}

	public Iterator<HierarchyObject> getModifiedObjectIterator( )
	{
		return new Iterator<HierarchyObject>()
		{
			// Visits objects in the map's unspecified hash order, not queue order.
			Iterator<ModifiedRemoteObject> modObjIterator = modifiedObjectMap.values( ).iterator( );

			@Override
			public boolean hasNext( )
			{
				return modObjIterator.hasNext( );
			}

			@Override
			public HierarchyObject next( )
			{
				return modObjIterator.next( ).getHierarchyObject( );
			}

			@Override
			public void remove( )
			{
				// Removal is refused because a map entry's lifetime is tied to the counts of
				// queued entries.
				throw new UnsupportedOperationException( );
			}
		};
	}

}
