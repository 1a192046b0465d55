package org.talleto.repo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A federated member as stored in the type config; a null enabled means enabled.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FederatedMemberConfiguration {
    private String url;
    private String mode;
    private Boolean enabled;
}
