/*
 * Value holder for a remote URL, remote repo key and repo key; the public constructor takes them
 * in that order, matching its ConstructorProperties names.
 */
package org.talleto.model;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor(access = AccessLevel.PUBLIC, onConstructor_ = @ConstructorProperties({"remoteUrl", "remoteRepoKey", "repoKey"}))
public class QueueInfo {
    private String remoteUrl;
    private String remoteRepoKey;
    private String repoKey;

}
