package com.torlavex.festival.adapter.ers;

import com.torlavex.festival.datamodel.impl.data.ObjectManager;
import com.torlavex.festival.datamodel.impl.typesystem.TypeSystemAccesser;
import com.torlavex.festival.generalservices.xmlutil.XmlResultIterator;

/**
 * Interface that defines a standard way of updating the data model from the results of an ERS command
 */
public interface ErsCommandUpdater {
    /**
     * Reads the result data of one command and applies it to the object and type managers.
     */
    public void handleResult(XmlResultIterator resultIterator, ObjectManager objectManager, TypeSystemAccesser typeSystemManager);
}
