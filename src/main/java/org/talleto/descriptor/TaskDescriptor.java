package org.talleto.descriptor;

/**
 * A descriptor that defines a scheduled task.
 */
public interface TaskDescriptor extends Descriptor {

    boolean sameTaskDefinition(TaskDescriptor otherDescriptor);
}
