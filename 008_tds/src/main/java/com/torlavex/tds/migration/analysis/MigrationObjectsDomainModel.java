/*
 * Holds the results of a migration analysis in five record buckets, each an inner class
 * implementing IMigrationObjectDomain with its own vector of records, its own listener set and a
 * fixed display name. Callers add records to a bucket and read them back as arrays, either raw
 * through the outer getters or filtered through a bucket's listAllObjects, and push single changed
 * records to viewers through migrationObjectChanged. Every bucket's addChangeListener also
 * overwrites the outer mRef, so getMigrationDomainRef returns the domain passed with the most
 * recent registration on any bucket, or the definitive bucket before any registration.
 * closeMigrationDomainObjectModel empties the vectors but keeps the bucket objects and their
 * listeners.
 */
package com.torlavex.tds.migration.analysis;

import com.torlavex.tds.engine.ldap.jndi.TDSGroup;
import com.torlavex.tds.engine.ldap.jndi.TDSPreference;
import com.torlavex.tds.engine.ldap.jndi.TDSPreferenceExtension;
import com.torlavex.tds.engine.ldap.jndi.TDSUser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class MigrationObjectsDomainModel {
	

	
	MigrationObjects _migObject		= null;
	ConflictingObjects _conObject	= null;
	DuplicateObjects _dupObject		= null;
	UnMappedObjects _unMappedObject	= null;
	MappedObjects _mappedObject		= null;
	
	
	/**
	 * Holds the bucket objects themselves, refilled by listAllObjects; it never holds individual
	 * records.
	 */
	Vector<Object> _allObjects= null;
	
	IMigrationObjectDomain mRef=null;
	
	/**
	 * Sets mRef to the definitive bucket so getMigrationDomainRef has a value before any listener
	 * is registered.
	 */
	public MigrationObjectsDomainModel() {
		_migObject		= new MigrationObjects();
		_conObject		= new ConflictingObjects();
		_dupObject		= new DuplicateObjects();
		_unMappedObject	= new UnMappedObjects();
		
		_allObjects = new Vector<Object>();
		mRef=_migObject;
		_mappedObject		= new MappedObjects();
}
	
	/**
	 * Unlike getMigObject().listAllObjects(), this returns every record in the vector unfiltered,
	 * as a new array.
	 */
	public Object[] getMigrationObjects(){
		return _migObject.migrationObjects.toArray();
	}
	public Object[] getConflictingObjects(){
		return _conObject.conflictingObjects.toArray();
	}
	public Object[] getDuplicateObjects(){
		return _dupObject.duplicateObjects.toArray();
	}
	
	public Object[] getUnMappedObjects(){
		return _unMappedObject.unMappedObjects.toArray();
	}	
	
	public Object[] getMappedObjects(){
		return _mappedObject.mappedObjects.toArray();
	}
	
	/**
	 * Each call rebuilds the list from the five buckets, so every bucket appears exactly once.
	 */
	public Object[] listAllObjects(){
		
		_allObjects.clear();
		_allObjects.add(_migObject);
		_allObjects.add(_conObject);
		_allObjects.add(_dupObject);
		_allObjects.add(_unMappedObject);
		_allObjects.add(_mappedObject);
		
		return _allObjects.toArray();
	}
	public MigrationObjects getMigObject() {
		return _migObject;
	}

	public ConflictingObjects getConObject() {
		return _conObject;
	}

	public DuplicateObjects getDupObject() {
		return _dupObject;
	}

	public UnMappedObjects getUnMappedObject() {
		return _unMappedObject;
	}
	public MappedObjects getMappedObject() {
		return _mappedObject;
	}
	
	public IMigrationObjectDomain getMigrationDomainRef(){
		return mRef;
	}

	/**
	 * Empties the five record buckets and the list of all buckets once the analysis is closed.
	 */
	public void closeMigrationDomainObjectModel(){
		// Only the record vectors are emptied: listeners stay registered, mRef keeps its value,
		// and the same bucket instances are reused, so references already handed out by the
		// getters still point at the live buckets.
		_migObject.getVectorObject().removeAllElements();
		_conObject.getVectorObject().removeAllElements();
		_dupObject.getVectorObject().removeAllElements();
		_unMappedObject.getVectorObject().removeAllElements();
		_mappedObject.getVectorObject().removeAllElements();
		_allObjects.removeAllElements();
	}
	
	public class UnMappedObjects implements IMigrationObjectDomain{
		private static final String objectName="UnMapped Records";
		Vector<Object> unMappedObjects = null;
		/**
		 * Listeners are stored as Object in a HashSet, so registering the same viewer twice leaves
		 * one entry and a single removal drops it.
		 */
		HashSet<Object> changeListeners= new HashSet<Object>();
		public UnMappedObjects() {
			this.unMappedObjects= new Vector<Object>();
		}
		public void add(Object o){
			this.unMappedObjects.add(o);
		}
		public void addChangeListener(IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain){
			this.changeListeners.add(viewer);
			// Writes the enclosing model's mRef, not a field of this bucket.
			mRef=objectdomain;
		}
		public String getName() {
			return UnMappedObjects.objectName;
		}
		public Vector<Object> getVectorObject(){
			return this.unMappedObjects;
		}
		public String toString(){
			return UnMappedObjects.objectName;
		}
		public Object[] listAllObjects(){
			return this.unMappedObjects.toArray();
		}
		/**
		 * Registered viewers get no notification from this bucket; the same holds for
		 * MappedObjects.
		 */
		public void migrationObjectChanged(Object o) {
			
		}
		public void removeChangeListener(IMigrationObjectTaskViewer viewer) {
			this.changeListeners.remove(viewer);
		}

		
	}
	
	public class MappedObjects implements IMigrationObjectDomain{
		private static final String objectName="Mapped Records";
		Vector<Object> mappedObjects = null;
		HashSet<Object> changeListeners= new HashSet<Object>();
		public MappedObjects() {
			this.mappedObjects= new Vector<Object>();
		}
		public void add(Object o){
			this.mappedObjects.add(o);
		}
		public void addChangeListener(IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain){
			this.changeListeners.add(viewer);
			mRef=objectdomain;
		}
		public String getName() {
			return MappedObjects.objectName;
		}
		public Vector<Object> getVectorObject(){
			return this.mappedObjects;
		}
		public String toString(){
			return MappedObjects.objectName;
		}
		public Object[] listAllObjects(){
			return this.mappedObjects.toArray();
		}
		public void migrationObjectChanged(Object o) {
			
		}
		public void removeChangeListener(IMigrationObjectTaskViewer viewer) {
			this.changeListeners.remove(viewer);
		}

		
	}

	public class ConflictingObjects implements IMigrationObjectDomain{
		private static final String objectName="Conflicting Records";
		Vector<Object> conflictingObjects = null;
		HashSet<Object> changeListeners= new HashSet<Object>();
		public ConflictingObjects() {
			this.conflictingObjects= new Vector<Object>();
		}
		public String getName() {
			return ConflictingObjects.objectName;
		}
		public String toString(){
			return ConflictingObjects.objectName;
		}
		public void add(Object o){
			this.conflictingObjects.add(o);
		}
		public Vector<Object> getVectorObject(){
			return this.conflictingObjects;
		}
		public Object[] listAllObjects(){
			return this.conflictingObjects.toArray();
		}
		
		
		/**
		 * Each listener receives o when o is a TDSUser or subtype, or exactly a TDSGroup; a
		 * TDSGroup subclass or any other type is ignored. The type test runs once per listener, so
		 * with no listeners nothing is checked and even a null o returns quietly, while with
		 * listeners a null o fails instanceof and then throws NullPointerException at getClass.
		 */
		public void migrationObjectChanged(Object o) {
			Iterator<Object> it= this.changeListeners.iterator();
			while (it.hasNext()) {
				// Entries added through addChangeListener are always viewers, so the cast succeeds
				// for them.
				IMigrationObjectTaskViewer viewer = ( IMigrationObjectTaskViewer )it.next();
				if(o instanceof TDSUser || o.getClass()==TDSGroup.class ){	
					viewer.updateMigrationObject( o );
				}
			}
			
		}
		public void addChangeListener(IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain) {
			this.changeListeners.add(viewer);
			mRef=objectdomain;
		}
		public void removeChangeListener(IMigrationObjectTaskViewer viewer) {
			this.changeListeners.remove(viewer);
		}
		
	}
	
	public class DuplicateObjects implements IMigrationObjectDomain{
		private static final String objectName="Duplicate Records";		
		Vector<Object> duplicateObjects = null;
		HashSet<Object> changeListeners= new HashSet<Object>();
		public DuplicateObjects() {
			this.duplicateObjects= new Vector<Object>();
			
		}
		public String getName() {
			return DuplicateObjects.objectName;
		}
		public String toString(){
			return DuplicateObjects.objectName;
		}
		public void add(Object o){
			this.duplicateObjects.add(o);
		}
		public Vector<Object> getVectorObject(){
			return this.duplicateObjects;
		}
		/**
		 * Returns a new array holding only TDSUser and TDSGroup instances, in vector order; other
		 * records stay in the vector but are left out. Example: a vector of a user, one record of
		 * neither type and a group yields a two-element array. A null or empty vector yields an
		 * empty array.
		 */
		public Object[] listAllObjects(){
			Vector<Object> groupAndUsers= new Vector<Object>();
			if( this.duplicateObjects==null || duplicateObjects.size()==0 ) {					
				return groupAndUsers.toArray();
			}

			for(Object o:duplicateObjects){
				if(o instanceof TDSUser)
					groupAndUsers.add(o);
				else if(o instanceof TDSGroup)
					groupAndUsers.add(o);
			}
			
			return groupAndUsers.toArray();
		}
		
		
		/**
		 * Same filter as ConflictingObjects: TDSUser or subtype, or exactly TDSGroup.
		 */
		public void migrationObjectChanged(Object o) {
			Iterator<Object> it= this.changeListeners.iterator();
			while (it.hasNext()) {
				IMigrationObjectTaskViewer viewer = ( IMigrationObjectTaskViewer )it.next();
				if(o instanceof TDSUser || o.getClass()==TDSGroup.class ){			
				viewer.updateMigrationObject( o );
			}
			
		}
		}
		public void addChangeListener(IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain) {
			this.changeListeners.add(viewer);
			mRef=objectdomain;
		}
		public void removeChangeListener(IMigrationObjectTaskViewer viewer) {
			this.changeListeners.remove(viewer);
		}

}
	public class MigrationObjects implements IMigrationObjectDomain{
		private static final String objectName="Definitive Records";		
		private Vector<Object> migrationObjects = null;
		HashSet<Object> changeListeners= new HashSet<Object>();
		/**
		 * Private, yet still callable from the enclosing model's constructor, which creates this
		 * bucket.
		 */
		private MigrationObjects() {
			this.migrationObjects= new Vector<Object>();
		}
		public String getName() {
			return MigrationObjects.objectName;
		}
		public String toString(){
			return MigrationObjects.objectName;
		}
		public void add(Object o){
			this.migrationObjects.add(o);
		}
		public Vector<Object> getVectorObject(){
			return this.migrationObjects;
		}
		/**
		 * Same filtering as DuplicateObjects.listAllObjects, so getMigrationObjects can return
		 * more elements than this method.
		 */
		public Object[] listAllObjects(){
			Vector<Object> groupAndUsers= new Vector<Object>();
			if( this.migrationObjects==null || migrationObjects.size()==0 ) {					
				return groupAndUsers.toArray();
			}
			for(Object o:migrationObjects){
				if(o instanceof TDSUser)
					groupAndUsers.add(o);
				else if(o instanceof TDSGroup)
					groupAndUsers.add(o);
			}
			
			return groupAndUsers.toArray();
		}	
		
		/**
		 * Broader than the other buckets: forwards TDSUser, TDSPreference, TDSPreferenceExtension
		 * and TDSGroup, subclasses included since every test uses instanceof. A null o fails all
		 * four tests and is dropped.
		 */
		public void migrationObjectChanged(Object o) {
			Iterator<Object> it= this.changeListeners.iterator();
			while (it.hasNext()) {
				IMigrationObjectTaskViewer viewer = ( IMigrationObjectTaskViewer )it.next();
				if( o instanceof TDSUser || o instanceof TDSPreference || o instanceof TDSPreferenceExtension ||  o instanceof TDSGroup ){	
				viewer.updateMigrationObject( o );
			}
			
		}
		}
		public void addChangeListener( IMigrationObjectTaskViewer viewer ,IMigrationObjectDomain objectdomain) {
			this.changeListeners.add(viewer);
			mRef=objectdomain;
		}
		public void removeChangeListener(IMigrationObjectTaskViewer viewer) {
			this.changeListeners.remove(viewer);
		}


}
}
