/*
 * Holds one enabled flag with Lombok accessors; the copy constructor reads the flag from another
 * instance.
 */
package org.talleto.repo.remote;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class StatisticsContent {
    private boolean enabled;

    public StatisticsContent(StatisticsContent other) {
        enabled = other.isEnabled();
    }
}
