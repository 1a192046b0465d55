package org.talleto.repo.remote;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Smart-remote content synchronisation; the three parts are never null after construction.
 */
@Data
@NoArgsConstructor
public class ContentSynchronisation {
    private boolean enabled;
    private PropertiesContent properties = new PropertiesContent();
    private SourceContent source = new SourceContent();
    private StatisticsContent statistics = new StatisticsContent();

    /**
     * Deep copy; a null part of the source becomes a new default part.
     */
    public ContentSynchronisation(ContentSynchronisation other) {
        enabled = other.isEnabled();
        if (other.getProperties() != null) {
            properties = new PropertiesContent(other.getProperties());
        }
        if (other.getSource() != null) {
            source = new SourceContent(other.getSource());
        }
        if (other.getStatistics() != null) {
            statistics = new StatisticsContent(other.getStatistics());
        }
    }
}
