/*
 * Proxy descriptor holding only its key, with Lombok-generated accessors.
 */
package org.talleto.descriptor.repo;

import lombok.Data;

@Data
public class ProxyDescriptor {
    private String key;
}
