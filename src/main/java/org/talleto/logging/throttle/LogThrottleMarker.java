/*
 * Implements an SLF4J marker named LOG_THROTTLE that can hold child markers, with one static
 * instance returned by getInstance. Equality and hashing use only the name, so any Marker whose
 * name is LOG_THROTTLE equals this one. Both contains methods search the children recursively, by
 * marker or by name. The child list is created on the first add and is a copy-on-write list, so
 * iteration and contains can run while another thread adds or removes a child.
 */
package org.talleto.logging.throttle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Marker;

public class LogThrottleMarker implements Marker {

    public final static String NAME = "LOG_THROTTLE";

    private final static LogThrottleMarker instance =
            new LogThrottleMarker(LogThrottleMarker.NAME);

    private final String markerName;

    /**
     * Stays null until the first add; it is volatile so that the double-checked creation below
     * publishes the new list to other threads.
     */
    private volatile List<Marker> referencedMarkersList;

    /**
     * Package-private, so outside code uses getInstance; a null name fails at once with
     * NullPointerException.
     */
    LogThrottleMarker(String name) {
        this.markerName = Objects.requireNonNull(name);
    }

    public static LogThrottleMarker getInstance() {
        return instance;
    }

    @Override
    public String getName() {
        return markerName;
    }

    @Override
    public void add(Marker reference) {
        Objects.requireNonNull(reference);

        // no point adding the reference if it is already included
        if (this.contains(reference)) {
            return;
        }

        // avoid mutual references, i.e. a references b, b references a
        if (reference.contains(this)) {
            return;
        }

        if (referencedMarkersList == null) {
            synchronized (this) {
                if (referencedMarkersList == null) {
                    referencedMarkersList = new CopyOnWriteArrayList<Marker>();
                }
            }
        }
        referencedMarkersList.add(reference);
    }

    @Override
    public boolean remove(Marker reference) {
        boolean referenceRemoved = false;
        // Before any add the list is null, so remove returns false.
        if (referencedMarkersList != null) {
            referenceRemoved = referencedMarkersList.remove(reference);
        }
        return referenceRemoved;
    }

    @Override
    public boolean hasChildren() {
        return hasReferences();
    }

    @Override
    public boolean hasReferences() {
        return ((referencedMarkersList != null) && !referencedMarkersList.isEmpty());
    }

    @Override
    public Iterator<Marker> iterator() {
        if (referencedMarkersList == null) {
            return Collections.emptyIterator();
        } else {
            return referencedMarkersList.iterator();
        }
    }

    @Override
    public boolean contains(Marker other) {
        if (this.equals(other)) {
            return true;
        }

        // Each child's contains also searches its own children, so the whole reference tree is
        // searched depth-first.
        if (hasReferences()) {
            for (Marker ref : referencedMarkersList) {
                if (ref.contains(other))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(String name) {
        if (this.markerName.equals(name)) {
            return true;
        }

        if (hasReferences()) {
            for (Marker ref : referencedMarkersList) {
                if (ref.contains(name))
                    return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.markerName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Marker))
            return false;

        final Marker other = (Marker) obj;
        return this.markerName.equals(other.getName());
    }
}
