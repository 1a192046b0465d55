package org.talleto.descriptor;

import java.io.Serializable;

/**
 * Marker for the configuration descriptors.
 */
public interface Descriptor extends Serializable {
}
