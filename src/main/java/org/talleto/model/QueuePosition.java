/*
 * Adds an event id to QueueInfo's three fields; because callSuper is true, equality and hash code
 * compare the inherited fields as well as the event id.
 */
package org.talleto.model;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class QueuePosition extends QueueInfo {
    private Long eventId;

    public QueuePosition(String remoteUrl, String remoteRepoKey, String repoKey, Long eventId) {
        super(remoteUrl, remoteRepoKey, repoKey);
        this.eventId = eventId;
    }
}
