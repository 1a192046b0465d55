package org.talleto.model;

class ReleaseBundleBaseConfig extends BaseConfig {

    ReleaseBundleBaseConfig(BaseConfig baseConfig) {
        super(baseConfig);
    }

    /**
     * Release bundle repositories always use the simple default layout.
     */
    @Override
    public String getRepoLayoutRef() {
        // This is a fixed value. Any layout ref carried in the copied base config is ignored.
        return "simple-default";
    }
}
