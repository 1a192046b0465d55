package org.talleto.model;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.talleto.common.config.metadata.MetadataInfo;
import org.talleto.repo.federated.FederatedMember;
import org.jfrog.common.config.diff.DiffIgnore;
import org.jfrog.common.config.diff.GenerateDiffFunction;

/**
 * Configuration for federated repository membership.
 */
@Data
@NoArgsConstructor
@GenerateDiffFunction
public class FederationConfig {

    /**
     * The grid topology ID.
     */
    @MetadataInfo
    private String gridTopologyId;

    /**
     * Whether federation runs on the grid.
     */
    @MetadataInfo(defaultValue = "false")
    private boolean federationOnGrid;

    /**
     * List of federated members.
     */
    private List<FederatedMember> members = Lists.newArrayList();

    /**
     * Last modification date of the federated members list.
     */
    @MetadataInfo(defaultValue = "0")
    @DiffIgnore
    private long modificationDate;

    /**
     * A null source leaves every default in place: no topology ID, not on grid, date 0 and an
     * empty member list. A null member list in the source also leaves an empty list, never null.
     */
    public FederationConfig(FederationConfig other) {
        if (other != null) {
            this.gridTopologyId = other.gridTopologyId;
            this.federationOnGrid = other.federationOnGrid;
            this.modificationDate = other.modificationDate;
            if (other.members != null) {
                this.members = other.members.stream()
                        .map(FederatedMember::new)
                        .collect(Collectors.toCollection(ArrayList::new));
            }
        }
    }

    /**
     * Checks if federation is configured.
     *
     * @return true if federation is configured, false otherwise
     */
    public boolean isFederated() {
        // Running on the grid counts as federated even with no members.
        if (federationOnGrid) {
            return true;
        }
        if (members == null || members.isEmpty()) {
            return false;
        }
        // Check for at least one non-local member
        return members.stream().anyMatch(m -> {
            String url = m.getUrlOrTemplate();
            // A member counts unless its URL is missing or still the base-url placeholder
            return url != null && !url.startsWith(FederatedMember.BASE_URL_PLACEHOLDER);
        });
    }
}
