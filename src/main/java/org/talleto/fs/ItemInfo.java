package org.talleto.fs;

/**
 * Information about a file system item; used only as a type bound.
 */
public interface ItemInfo {
}
