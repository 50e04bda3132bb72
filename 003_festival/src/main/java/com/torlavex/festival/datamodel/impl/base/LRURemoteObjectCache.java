/*
 * Caches hierarchy objects keyed by their Guid's object id and evicts the least recently used
 * entry once more than maxSize are held. A HashMap gives lookup by id, while a doubly linked list
 * of nodes records recency from begin (newest) to end (oldest). get and put move an entry to
 * begin, and eviction takes end. Each public method first asserts that the caller holds the
 * user-session lock, and the map and list are updated with no other locking.
 */
package com.torlavex.festival.datamodel.impl.base;

import com.torlavex.festival.datamodel.api.HierarchyObject;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.generalservices.identity.GuidFactory;
import com.torlavex.festival.generalservices.user.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LRURemoteObjectCache implements RemoteObjectCache {
    public LRURemoteObjectCache(int maxSize) {
        this.maxSize = maxSize;
        // The map is pre-sized to maxSize, so a negative size makes the HashMap constructor throw
        // IllegalArgumentException, and a size of zero makes each put evict the entry it has just
        // added.
        this.hash = new HashMap<String, Node>(maxSize);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectCache#get(com.torlavex.festival.generalservices.identity.Guid)
     */
    public HierarchyObject get(Guid guid) {
        UserSession.assertSessionLockOwned();
        Node node = findNode(guid);
        if (node == null) {
            return null;
        }
        moveToFront(node);
        return node.object;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectCache#put(com.torlavex.festival.datamodel.api.HierarchyObject)
     */
    public void put(HierarchyObject object) {
        UserSession.assertSessionLockOwned();
        // Lookup uses only the object id, so a different version of an already cached object
        // counts as a hit; the node keeps its original object and only its recency changes.
        Node node = findNode(object.getGuid());
        if (node == null) {
            node = new Node(object);

            hash.put(object.getGuid().getObjectId(), node);

            // Resetting cacheSize keeps the count in step with an empty list before the increment
            // below.
            if (cacheSize == 0 || end == null || begin == null) { // empty list?
                begin = node;
                end = node;
                cacheSize = 0;
            } else {
                node.prev = begin;
                begin.next = node;
                begin = node;
            }
            cacheSize++;
            // Example with maxSize 2: putting A, B and C gives the list C, B, A with cacheSize 3,
            // so checkSize drops A from both the map and the list.
            checkSize();
        } else {
            moveToFront(node);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectCache#remove(com.torlavex.festival.generalservices.identity.Guid)
     */
    public HierarchyObject remove(Guid guid) {
        UserSession.assertSessionLockOwned();
        Node node = findNode(guid);
        if (node == null) {
            return null;
        }

        hash.remove(guid.getObjectId());
        unlinkNode(node);
        return node.object;
    }

    /**
     * {@inheritDoc}
     */
    public List<HierarchyObject> getByDocument(Guid document) {
        UserSession.assertSessionLockOwned();
        List<HierarchyObject> results = new ArrayList<HierarchyObject>();
        Set<Map.Entry<String, Node>> entries = this.hash.entrySet();
        // Scans every entry, so the cost grows with cache size; results come in HashMap order
        // rather than recency order, and no entry's recency is refreshed.
        for (Map.Entry<String, Node> entry : entries) {
            Guid g = entry.getValue().object.getGuid();
            if (GuidFactory.getGuidTypeHelper(g).areBothInSameModule(g, document)) {
                results.add(entry.getValue().object);
            }
        }
        return results;
    }

    private static final class Node {
        public Node(HierarchyObject object) {
            this.object = object;
        }

        private final HierarchyObject object;

        /**
         * next points toward the newer neighbour (toward begin) and prev toward the older one
         * (toward end).
         */
        private Node next = null;
        private Node prev = null;

    }

    private final int maxSize;
    private final HashMap<String, Node> hash;
    private Node begin = null;
    private Node end = null;
    private int cacheSize = 0;

    private void checkSize() {
        if (this.cacheSize <= this.maxSize) {
            return;
        }
        this.hash.remove(this.end.object.getGuid().getObjectId());
        unlinkNode(this.end);
    }

    private void unlinkNode(Node removeNode) {
        Node prevNode = removeNode.prev;
        Node nextNode = removeNode.next;

        // A node with no older neighbour is the end, and one with no newer neighbour is the begin;
        // unlinking the only node leaves both null and cacheSize at zero.
        if (prevNode == null) {
            this.end = nextNode;
        } else {
            prevNode.next = nextNode;
        }

        if (nextNode == null) {
            this.begin = prevNode;
        } else {
            nextNode.prev = prevNode;
        }

        removeNode.next = null;
        removeNode.prev = null;
        this.cacheSize--;
    }

    private Node findNode(Guid guid) {
        Node node = this.hash.get(guid.getObjectId());
        return node;
    }

    private void moveToFront(Node node) {
        if (node == begin) { // If it is already the most recent we can return
            return;
        }

        // remove the node
        if (end == node) {
            // node is not begin here, so it has a newer neighbour, which becomes the new end.
            end = node.next;
            end.prev = null;
        } else {
            node.prev.next = node.next;
            node.next.prev = node.prev;
        }

        // to the beginning
        begin.next = node;
        node.prev = begin;
        begin = node;
        node.next = null;

        this.checkSize();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.torlavex.festival.datamodel.impl.base.RemoteObjectCache#invalidateAll(long)
     */
    public void invalidateAll(long sequence) {
        UserSession.assertSessionLockOwned();
        Iterator<Map.Entry<String, Node>> iterator = hash.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Node> entry = iterator.next();
            HierarchyObject ho = entry.getValue().object;
            RemoteObject ro = InterfaceBroker.getRemoteObject(ho);
            // Entries stay in the cache and keep their recency; an exception from one object's
            // invalidate stops the loop and leaves later entries untouched.
            ro.invalidate(sequence);
        }
    }
}
