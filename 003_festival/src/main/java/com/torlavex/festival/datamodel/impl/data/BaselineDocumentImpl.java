/*
 * A document that also records the live document it belongs to and its baseline metadata. Both
 * start as null and are filled through the setters.
 */
package com.torlavex.festival.datamodel.impl.data;

import com.torlavex.festival.datamodel.api.BaselineDocument;
import com.torlavex.festival.generalservices.baseline.BaselineMetadata;
import com.torlavex.festival.generalservices.identity.Guid;

public class BaselineDocumentImpl extends DocumentImp implements BaselineDocument {

    private Guid liveDocument = null;

    private BaselineMetadata baselineMetadata = null;

    public BaselineDocumentImpl(Guid guid) {
        super(guid);
    }
    /**
     * The parent's local data is reset first, and then both baseline fields go back to null, so a
     * reset document carries no stale link to its live document.
     */
    public void resetLocalData() {
        super.resetLocalData();
        liveDocument = null;
        baselineMetadata = null;
    }

    public BaselineMetadata getBaselineMetadata() {
        return baselineMetadata;
    }

    public void setBaselineMetadata(BaselineMetadata baselineMetadata) {
        this.baselineMetadata = baselineMetadata;
    }

    public Guid getLiveDocument() {
        return liveDocument;
    }

    public void setLiveDocument(Guid liveDocument) {
        this.liveDocument = liveDocument;
    }
}
