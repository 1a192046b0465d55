/*
 * Federated member holding URL and mode; enabled defaults to true.
 */
package org.talleto.descriptor.repo;

import lombok.Data;

@Data
public class FederatedMember {
    private String url;
    private boolean enabled = true;
    private String mode;
}
