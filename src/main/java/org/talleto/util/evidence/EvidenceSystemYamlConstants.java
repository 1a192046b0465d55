/*
 * Holds the system configuration keys read for the evidence feature switches, the cold storage
 * instance flag and the evidence event retry backoff, so every reader uses the same spelling for
 * each setting.
 */
package org.talleto.util.evidence;

import lombok.experimental.UtilityClass;

@UtilityClass
public class EvidenceSystemYamlConstants {

    public static final String EVIDENCE_ENABLED = "artifactory.evidence.enabled";
    public static final String EVIDENCE_OCI_ENABLED = "artifactory.evidence.oci.enabled";
    public static final String EVIDENCE_AQL_FILTER_IN_DATABASE = "artifactory.evidence.aql.filterInDataBase";
    public static final String EVIDENCE_NAVIGATION_ENABLED = "artifactory.evidence.navigation.enabled";
    public static final String EVIDENCE_EVENTS_BACKOFF_FACTOR = "artifactory.evidence.events.backoff.factor";
    public static final String EVIDENCE_EVENTS_BACKOFF_RETRIES = "artifactory.evidence.events.backoff.retries";
    /**
     * Unlike the other keys, this one sits under the shared prefix rather than the artifactory
     * prefix.
     */
    public static final String COLD_INSTANCE_ENABLED = "shared.jfrogColdStorage.coldInstanceEnabled";
}
