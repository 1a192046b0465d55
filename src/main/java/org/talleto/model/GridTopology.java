/*
 * Holds a grid topology's id, its type, its extra site names and its creation and modification
 * times. Lombok generates the accessors, builder, constructors, equality and string form, and the
 * two times are left out of JSON.
 */
package org.talleto.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class GridTopology {
    /**
     * Describes the topology type assumed by the grid topology
     */
    public static enum TopologyType {
        SELF_DEFINED,
        MIRROR
    }
    private String gridTopologyId;
    private TopologyType topologyType;
    /**
     * Builder-made instances start with an empty list rather than null.
     */
    @Builder.Default
    private List<String> additionalSites = Lists.newArrayList();
    @JsonIgnore
    private long creationDate;
    @JsonIgnore
    private long modificationDate;

    /**
     * Picks MIRROR when at least one additional site is given, e.g. ["a"], and SELF_DEFINED for
     * null or an empty list.
     */
    public static TopologyType determineTopologyType(List<String> additionalSites) {
        return additionalSites!=null && !additionalSites.isEmpty() ? TopologyType.MIRROR : TopologyType.SELF_DEFINED;
    }
    
}
