/*
 * Adds the terraform-module-default and terraform-provider-default layouts to the root's
 * repoLayouts section unless a layout with either name is already present. alreadyExists makes
 * that decision. Only when it returns false does addTerraformDefaultLayouts append both elements,
 * each built by AddonsDefaultLayoutConverterHelper.
 */
package org.talleto.version.converter.v3123;

import lombok.extern.slf4j.Slf4j;

import org.talleto.version.converter.XmlConverter;
import org.talleto.version.converter.v160.AddonsDefaultLayoutConverterHelper;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * This converter adds terraform module and terraform provider layouts.
 * In case any of them already exists, the converter will not add them.
 */
@Slf4j
public class AddTerraformDefaultLayoutConverter implements XmlConverter {

    /**
     * These layout names are used both for the duplicate check and as the names of the added
     * layouts.
     */
    public static final String TERRAFORM_MODULE_LAYOUT = "terraform-module-default";
    public static final String TERRAFORM_PROVIDER_LAYOUT = "terraform-provider-default";

    @Override
    public void convert(Document doc) {
        log.info("Starting 'Add Terraform default repositories layouts' conversion");
        Element rootElement = doc.getRootElement();
        Namespace namespace = rootElement.getNamespace();
        Element repoLayoutsElement = rootElement.getChild("repoLayouts", namespace);
        if (!alreadyExists(repoLayoutsElement)) {
            addTerraformDefaultLayouts(repoLayoutsElement, namespace);
        }
        log.info("Finished 'Add Terraform default repositories layouts' conversion successfully");
    }

    private boolean alreadyExists(Element repoLayoutsElement) {
        // Scans every layout's children named name, without checking their namespace, and compares
        // the value of each one's first content node. Finding either terraform name stops the scan
        // and returns true.
        for (Element element : repoLayoutsElement.getChildren()) {
            boolean match = element.getChildren().stream().filter(e -> e.getName().equals("name"))
                .anyMatch(e -> TERRAFORM_MODULE_LAYOUT.equals(e.getContent().get(0).getValue()) || TERRAFORM_PROVIDER_LAYOUT.equals(e.getContent().get(0).getValue()));
            if (match) {
                return true;
            }
        }

        return false;
    }

    private void addTerraformDefaultLayouts(Element repoLayoutsElement, Namespace namespace) {
        // Both layouts are appended at the end of repoLayouts, module before provider. Because the
        // check is all-or-nothing, a config that already holds only one of them gets neither
        // added.
        repoLayoutsElement.addContent(AddonsDefaultLayoutConverterHelper.getRepoLayoutElement(repoLayoutsElement, namespace,
                TERRAFORM_MODULE_LAYOUT, "[namespace]/[module-name]/[provider]/[version].[ext]", "false", null, ".*", ".*"));
        repoLayoutsElement.addContent(AddonsDefaultLayoutConverterHelper.getRepoLayoutElement(repoLayoutsElement, namespace,
                TERRAFORM_PROVIDER_LAYOUT, "[namespace]/[provider-name]/[version]/terraform-provider-[provider-name]_[version]_[os]_[arch].[ext]",
                "false", null, ".*", ".*"));
    }
}
