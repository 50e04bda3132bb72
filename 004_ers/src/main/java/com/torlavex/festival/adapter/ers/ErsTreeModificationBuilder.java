/*
 * Writes the request payloads for soft delete, undelete, purge and move of a tree object onto an
 * ErsStream, and hands back an updater that later applies the server's XML reply to local objects.
 * Each write method emits the primary object's guid (for a move, also the target parent and
 * position) and returns one of four shared static updaters. Each updater's handleResult delegates
 * to a private static update method that walks the reply's children, dispatches on element name,
 * and then changes objects found through the ObjectManager. The class keeps no instance state, so
 * one builder can serve any number of operations.
 */
package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.datamodel.impl.base.InterfaceBroker;
import com.torlavex.festival.datamodel.impl.base.RemoteObject;
import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.operations.MoveTreeOperation;
import com.torlavex.festival.datamodel.impl.operations.Operation;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.logging.LogSystem;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

import java.util.Collections;
import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public class ErsTreeModificationBuilder {

	public ErsTreeModificationBuilder() {}

	/**
	 * Emits a DATA_SET holding exactly one guid, that of the operation's primary object;
	 * openElement and closeElement are paired so the stream's nesting stays balanced for the next
	 * command.
	 */
	public ErsCommandUpdater writeSoftDelete(ErsStream stream, Operation operation)
	{
		stream.openElement(ErsConstants.Element.DATA_SET);
		stream.writeGuidList(ErsConstants.Element.OBJECT, 
							 Collections.singletonList(operation.getPrimaryObject().getGuid()));
		stream.closeElement();
		return softDeleteUpdater;
	}

	/**
	 * DELETE_DATA_SET and DATA_SET may arrive in either order, because both are only collected in
	 * the loop and combined afterwards. If several DATA_SET elements appear, only the last guid
	 * list survives, since each one overwrites guidList.
	 */
	private static void updateSoftDelete(XmlResultIterator iterator, ObjectManager objectManager)
	{
		List<Guid> guidList = null;
		String softDeleteSet = null;
		XmlResultIterator resultSetIterator=iterator.getChildIterator();
		while(resultSetIterator.hasElement()) {
			ErsConstants.Element resultElement =
					ErsConstants.Element.getElement(resultSetIterator.getElementName());
			switch (resultElement) {
				case DELETE_DATA_SET:
					// For a delete data set, the soft delete set is read and applied to the
					// root object.
					XmlResultIterator deletionDataSetIterator = resultSetIterator.getChildIterator();
					// Only the first child of the delete data set is read; any further children
					// are ignored.
					if(deletionDataSetIterator.hasElement()) {
						softDeleteSet = deletionDataSetIterator.getAttribute(ErsConstants.Attribute.SOFT_DELETE_SET);
						Guid theGuid = ErsXmlUtils.getMandatoryAttributeGuid(deletionDataSetIterator,
								                                            ErsConstants.Attribute.ROOT);
						HierarchyObject obj = objectManager.find(theGuid);
						// really should throw Exception if we cant find object in order to do
						// extra sanity checking to make sure we update everything we should
						if ( null != obj ) {
							RemoteObject ro = InterfaceBroker.getRemoteObject(obj);
							// The guid is set on the remote side of the object before the soft
							// delete set is applied to it.
							ro.setGuid(theGuid);
							obj.setSoftDeleteSet(softDeleteSet);
						}
					}
					break;
				case DATA_SET:
					guidList = ErsXmlUtils.getGuidList(resultSetIterator);
					break;
				default:
					break;
			}
			// Moves to the next sibling; the loop ends once hasElement reports no element left.
			resultSetIterator.getNext();
		}
		// The root may already be updated at this point, but if either part of the reply is
		// missing, no listed object changes and the server is not notified.
		if(null == guidList || null == softDeleteSet) {
			LogSystem.warn(ErsTreeModificationBuilder.class, 
				           "Empty or unrecognized results in updateSoftDelete");
		} else {
			for (final Guid guid : guidList) {
				HierarchyObject obj = objectManager.find(guid);
				// Guids with no local object are skipped without error.
				if ( null != obj ) {
					obj.setSoftDeleteSet(softDeleteSet);
				}
			}
			// The whole list is passed on, including guids that were not found locally.
			objectManager.notifyServerGuids(guidList);
		}
	}

	/**
	 * The payload matches writeSoftDelete exactly; only the returned updater tells the two
	 * commands apart.
	 */
	public ErsCommandUpdater writeUndelete(ErsStream stream, Operation operation)
	{
		stream.openElement(ErsConstants.Element.DATA_SET);
		stream.writeGuidList(ErsConstants.Element.OBJECT, 
							 Collections.singletonList(operation.getPrimaryObject().getGuid()));
		stream.closeElement();
		return undeleteUpdater;
	}
	/**
	 * Clears the soft delete set (sets it to null) on each locally known object in the last
	 * DATA_SET, and does not call notifyServerGuids.
	 */
	private static void updateUndelete(XmlResultIterator iterator, ObjectManager objectManager)
	{
		List<Guid> guidList = null;
		XmlResultIterator resultSetIterator=iterator.getChildIterator();
		while(resultSetIterator.hasElement()) {
			ErsConstants.Element resultElement =
					ErsConstants.Element.getElement(resultSetIterator.getElementName());
			switch (resultElement) {
				case DATA_SET:
					guidList = ErsXmlUtils.getGuidList(resultSetIterator);
					break;
				default:
					break;
			}
			resultSetIterator.getNext();
		}
		if(null == guidList) {
			LogSystem.warn(ErsTreeModificationBuilder.class, 
			"Empty or unrecognized results in updateSoftDelete"); 
		} else {
			for (final Guid guid : guidList) {
				HierarchyObject obj = objectManager.find(guid);
				if ( null != obj ) {
					obj.setSoftDeleteSet(null);
				}
			}
		}
	}

	/**
	 * The payload is the same single-guid DATA_SET used for soft delete and undelete.
	 */
	public ErsCommandUpdater writePurge(ErsStream stream, Operation operation)
	{
		stream.openElement(ErsConstants.Element.DATA_SET);
		stream.writeGuidList(ErsConstants.Element.OBJECT, 
							 Collections.singletonList(operation.getPrimaryObject().getGuid()));
		stream.closeElement();
		return purgeUpdater;
	}

	/**
	 * Changes no object fields; it only hands the returned guid list to the ObjectManager.
	 */
	private static void updatePurge(XmlResultIterator iterator, ObjectManager objectManager)
	{
		List<Guid> guidList = null;
		XmlResultIterator resultSetIterator=iterator.getChildIterator();
		while(resultSetIterator.hasElement()) {
			ErsConstants.Element resultElement =
					ErsConstants.Element.getElement(resultSetIterator.getElementName());
			switch (resultElement) {
				case DATA_SET:
					guidList = ErsXmlUtils.getGuidList(resultSetIterator);
					break;
				default:
					break;
			}
			resultSetIterator.getNext();
		}
		if(null == guidList) {
			LogSystem.warn(ErsTreeModificationBuilder.class,
			"Empty or unrecognized results in updatePurge");
		} else {
			objectManager.notifyServerGuids(guidList);
		}
	}

    /**
     * Throws ClassCastException if the operation is not a MoveTreeOperation. Both attributes are
     * written while MOVE_DETAILS is the open element, before the nested OBJECT child is opened.
     */
    public ErsCommandUpdater writeMove(ErsStream stream, Operation operation)
    {
		MoveTreeOperation mto = (MoveTreeOperation) operation;
		stream.openElement(ErsConstants.Element.MOVE_DETAILS);
			stream.writeAttribute(ErsConstants.Attribute.PARENT_ID,
								  mto.getToParent().getGuid()); 
			stream.writeAttribute(ErsConstants.Attribute.POSITION, mto.getChildSequence());
			stream.openElement(ErsConstants.Element.OBJECT);
				stream.writeAttribute(mto.getPrimaryObject().getGuid());
			stream.closeElement();
		stream.closeElement();
        return moveUpdater;
    }

	/**
	 * The only update that uses the type system: each DATA_SET's children go to a fresh
	 * ErsHierarchyObjectBuilder, which refreshes the objects from the values the store returned.
	 */
	private static void updateMove(XmlResultIterator iterator, 
								   ObjectManager objectManager,
								   TypeSystemAccesser typeSystemManager)
	{
		XmlResultIterator resultSetIterator=iterator.getChildIterator();
		while(resultSetIterator.hasElement()) {
			ErsConstants.Element resultElement =
					ErsConstants.Element.getElement(resultSetIterator.getElementName());
			switch (resultElement) {
				case DATA_SET:
					// We read the result from store and set the values for each of the objects
					// we got back from the store.
					ErsHierarchyObjectBuilder ersHierarchyObjectBuilder=new ErsHierarchyObjectBuilder();
					ersHierarchyObjectBuilder.updateObjects(resultSetIterator.getChildIterator(),
						 									objectManager, typeSystemManager);	
					break;
				default:
					break;
			}
			resultSetIterator.getNext();
		}
		
	}
	
	/**
	 * The updaters hold no state, so a single instance of each is reused for every command.
	 */
	private static final ErsCommandUpdater softDeleteUpdater = new ErsCommandUpdater() {
			public void handleResult(XmlResultIterator iterator,
										ObjectManager objectManager,
										TypeSystemAccesser typeSystemManager) 
			{
				updateSoftDelete(iterator, objectManager);
			}
	};

	private static final ErsCommandUpdater purgeUpdater = new ErsCommandUpdater() {
			public void handleResult(XmlResultIterator iterator,
								 ObjectManager objectManager,
								 TypeSystemAccesser typeSystemManager) 
			{
				updatePurge(iterator, objectManager);
			}
	};

	private static final ErsCommandUpdater moveUpdater = new ErsCommandUpdater() {
			public void handleResult(XmlResultIterator iterator,
								 ObjectManager objectManager,
								 TypeSystemAccesser typeSystemManager) 
 
   		{
			updateMove(iterator, objectManager, typeSystemManager);
		}
	};
	
	private static final ErsCommandUpdater undeleteUpdater = new ErsCommandUpdater() {
			public void handleResult(XmlResultIterator iterator,
								 ObjectManager objectManager,
								 TypeSystemAccesser typeSystemManager) 
			{
				updateUndelete(iterator, objectManager);
			}
	};
}
