/*
 * Holds one origin absence detection flag with Lombok accessors; the copy constructor reads it
 * from another instance.
 */
package org.talleto.repo.remote;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class SourceContent {
    private boolean originAbsenceDetection;

    public SourceContent(SourceContent other) {
        originAbsenceDetection = other.isOriginAbsenceDetection();
    }
}
