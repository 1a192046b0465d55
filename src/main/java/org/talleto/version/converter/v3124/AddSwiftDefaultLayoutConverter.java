/*
 * Supplies the base add-layout converter with the swift-default layout name, its path pattern and
 * its settings; the adding itself happens in the base class.
 */
package org.talleto.version.converter.v3124;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.BasicAddDefaultLayoutConverter;

@Slf4j
public class AddSwiftDefaultLayoutConverter extends BasicAddDefaultLayoutConverter {

    public AddSwiftDefaultLayoutConverter() {
        super("swift-default", "[scope]/[name]/[version].zip", "false", null, ".*", ".*");
    }

}
