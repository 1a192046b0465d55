/*
 * Supplies XStream with a StAX driver whose writers indent their output and whose readers keep
 * entity references unexpanded and do not resolve external entities. A null QNameMap passed to
 * either constructor is replaced with an empty one. The output factory wraps the parent's factory,
 * adding indentation on top of it.
 */
package org.talleto.util;

import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import javanet.staxutils.StaxUtilsXMLOutputFactory;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

/**
 * A wrapper for StaxDriver that wraps the output factory to be a pretty line indenting one.
 */
public class PrettyStaxDriver extends StaxDriver {
    private XMLOutputFactory outputFactory;
    public PrettyStaxDriver(QNameMap qNameMap) {
        super(qNameMap == null ? new QNameMap() :  qNameMap);
    }

    public PrettyStaxDriver(QNameMap qNameMap, NameCoder nameCoder) {
        super(qNameMap == null ? new QNameMap() :  qNameMap, nameCoder);
    }

    @Override
    public XMLOutputFactory getOutputFactory() {
        // Built on the first call, then cached in the field and returned by every later call.
        if (outputFactory == null) {
            outputFactory = new StaxUtilsXMLOutputFactory(super.getOutputFactory()) {
                // Always report namespace repairing as disabled
                @Override
                public Object getProperty(String name) throws IllegalArgumentException {
                    // Anyone querying repair mode sees false, whatever the wrapped factory is set
                    // to; every other property passes through unchanged.
                    if ("javax.xml.stream.isRepairingNamespaces".equals(name)) {
                        return false;
                    }
                    return super.getProperty(name);
                }
            };
            // This staxutils property makes the wrapping factory indent its output.
            outputFactory.setProperty("net.java.staxutils.indenting", true);
        }
        return outputFactory;
    }

    @Override
    protected XMLInputFactory createInputFactory() {
        XMLInputFactory inputFactory = super.createInputFactory();
        // Entity references are reported as their own events instead of being replaced with their
        // text.
        inputFactory.setProperty("javax.xml.stream.isReplacingEntityReferences", false);
        // External entities are not resolved while reading.
        inputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
        return inputFactory;
    }
}
