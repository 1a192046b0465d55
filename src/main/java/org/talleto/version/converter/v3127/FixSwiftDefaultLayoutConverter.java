/*
 * Hands the base fix converter the swift-default layout name with a corrected path pattern ending
 * in [name]-[version].zip.
 */
package org.talleto.version.converter.v3127;

import org.talleto.version.converter.BasicFixDefaultLayoutConverter;

public class FixSwiftDefaultLayoutConverter extends BasicFixDefaultLayoutConverter {

    public FixSwiftDefaultLayoutConverter() {
        super("swift-default", "[scope]/[name]/[name]-[version].zip");
    }
}
