/*
 * Rewrites every local and remote replication entry in place.
 * getLocalAndRemoteReplicationsElements gathers the entries from both sections into one list. For
 * each entry, convert takes the pathPrefix text, drops that child, and inserts an
 * includePathPrefixPattern holding the text, followed by an empty excludePathPrefixPattern. The
 * insertion point comes from findLastLocation in XmlConverter, so the two new elements sit next to
 * the last of the named sibling fields.
 */
package org.talleto.version.converter.v3120;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.talleto.version.converter.XmlConverter;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Moves the old "pathPrefix" value of every local and remote replication to the new "includePathPrefixPattern"
 * field, adds an empty "excludePathPrefixPattern" field and removes the old field.
 */
@Slf4j
public class ReplicationPathPrefixConverter implements XmlConverter {

    @Override
    public void convert(Document doc) {
        log.info("Starting conversion of exist replication path prefix field to include/exclude path prefix patterns.");

        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        List<Element> replications = getLocalAndRemoteReplicationsElements(rootElement, namespace);
        for (Element replication : replications) {
            Element pathPrefixElement = replication.getChild("pathPrefix", namespace);
            // Stays null when the entry has no pathPrefix, so the include pattern is still added,
            // just without that text.
            String pathPrefix = null;
            if (pathPrefixElement != null) {
                pathPrefix = pathPrefixElement.getText();
                replication.removeChild("pathPrefix", namespace);
            }
            log.info("Enabling include/exclude replication path prefix for {} repository", replication.getChild("repoKey", namespace).getText());

            Element includePathPrefixPattern = new Element("includePathPrefixPattern", namespace);
            includePathPrefixPattern.setText(pathPrefix);
            Element excludePathPrefixPattern = new Element("excludePathPrefixPattern", namespace);

            int lastLocation = findLastLocation(replication, "checkBinaryExistenceInFilestore", "replicationKey");
            // Include goes at lastLocation + 1 and exclude at lastLocation + 2, which keeps the
            // two adjacent and in that order.
            replication.addContent(lastLocation + 1, includePathPrefixPattern);
            replication.addContent(lastLocation + 2, excludePathPrefixPattern);
        }

        log.info("Finished converting of exist replication path prefix field to include/exclude path prefix patterns.");
    }

    @NonNull
    private List<Element> getLocalAndRemoteReplicationsElements(Element rootElement, Namespace namespace) {
        Element localReplications = rootElement.getChild("localReplications", namespace);
        Element remoteReplications = rootElement.getChild("remoteReplications", namespace);
        // Local entries come before remote ones. A missing section, or one with no entries, adds
        // nothing; with neither section the list is empty and convert changes nothing.
        List<Element> replications = new ArrayList<>();

        if (localReplications != null) {
            List<Element> children = localReplications.getChildren("localReplication", namespace);
            if (CollectionUtils.isNotEmpty(children)) {
                replications.addAll(children);
            }
        }

        if (remoteReplications != null) {
            List<Element> children = remoteReplications.getChildren("remoteReplication", namespace);
            if (CollectionUtils.isNotEmpty(children)) {
                replications.addAll(children);
            }
        }
        return replications;
    }
}
