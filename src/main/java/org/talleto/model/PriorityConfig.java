/*
 * Holds a single prioritized flag; ConstructorProperties names the public constructor's argument
 * so tools such as Jackson can build it through that constructor.
 */
package org.talleto.model;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor(access = AccessLevel.PACKAGE)
@AllArgsConstructor(access = AccessLevel.PUBLIC, onConstructor_ = @ConstructorProperties({"isPrioritized"}))
public class PriorityConfig {
    private boolean isPrioritized;

}
