/*
 * Produces field-by-field diffs for the global replication settings and for local and remote
 * replication descriptors. Each private method builds a commons-lang DiffBuilder over the two
 * descriptors, appends the compared fields by name and returns the built DiffResult. The
 * constructor registers all three methods in a map keyed by simple class name. diffFor dispatches
 * on the class passed in, and containsClass reports whether that class has an entry.
 */
package org.talleto.descriptor.replication;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jfrog.common.config.diff.DiffFunctions;

/**
 * Diff handling implementation for the classes in this package.
 */
public class DiffFunctionsImpl implements DiffFunctions {

    /**
     * Filled only in the constructor, with three entries keyed by simple class name.
     */
    Map<String, BiFunction<Object, Object, DiffResult>> diffFunctions = new HashMap<>();

    @Override
    public <T> DiffResult diffFor(Class<T> c, T object, T other) {
        // Precondition: containsClass(c) must be true; an unknown simple name makes get return
        // null and apply throw NullPointerException.
        return diffFunctions.get(c.getSimpleName()).apply(object, other);
    }

    @Override
    public <T> boolean containsClass(Class<T> c) {
        return diffFunctions.containsKey(c.getSimpleName());
    }

    private DiffResult globalReplicationsConfigDescriptor(GlobalReplicationsConfigDescriptor object,
            GlobalReplicationsConfigDescriptor other) {
        // false skips the trivially-equal shortcut; the result holds at most two diffs, one for
        // each block flag.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("blockPullReplications", object.isBlockPullReplications(), other.isBlockPullReplications());
        db.append("blockPushReplications", object.isBlockPushReplications(), other.isBlockPushReplications());
        return db.build();
    }

    private DiffResult localReplicationDescriptor(LocalReplicationDescriptor object,
            LocalReplicationDescriptor other) {
        // Fields are appended in alphabetical order, which is also the order the diffs appear in
        // the built result.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("checkBinaryExistenceInFilestore", object.isCheckBinaryExistenceInFilestore(),
                other.isCheckBinaryExistenceInFilestore());
        db.append("cronExp", object.getCronExp(), other.getCronExp());
        db.append("disableProxy", object.isDisableProxy(), other.isDisableProxy());
        db.append("enableEventReplication", object.isEnableEventReplication(), other.isEnableEventReplication());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("excludePathPrefixPattern", object.getExcludePathPrefixPattern(), other.getExcludePathPrefixPattern());
        db.append("includePathPrefixPattern", object.getIncludePathPrefixPattern(), other.getIncludePathPrefixPattern());
        db.append("password", object.getPassword(), other.getPassword());
        // The proxy is compared by its key rather than as an object, and a missing proxy becomes
        // null. For example, proxy key p1 against no proxy is reported as p1 to null, while two
        // missing proxies give no diff.
        db.append("proxy",
            (Objects.isNull(object.getProxy())) ? null : object.getProxy().getKey(),
            (Objects.isNull(other.getProxy())) ? null : other.getProxy().getKey());
        db.append("replicationKey", object.getReplicationKey(), other.getReplicationKey());
        db.append("repoKey", object.getRepoKey(), other.getRepoKey());
        db.append("socketTimeoutMillis", object.getSocketTimeoutMillis(), other.getSocketTimeoutMillis());
        db.append("syncDeletes", object.isSyncDeletes(), other.isSyncDeletes());
        db.append("syncProperties", object.isSyncProperties(), other.isSyncProperties());
        db.append("syncStatistics", object.isSyncStatistics(), other.isSyncStatistics());
        db.append("url", object.getUrl(), other.getUrl());
        db.append("username", object.getUsername(), other.getUsername());
        return db.build();
    }

    private DiffResult remoteReplicationDescriptor(RemoteReplicationDescriptor object,
            RemoteReplicationDescriptor other) {
        // Remote descriptors are compared on fewer fields than local ones: disableProxy, password,
        // proxy, socketTimeoutMillis, syncStatistics, url and username are not appended here.
        DiffBuilder db = new DiffBuilder(object, other, ToStringStyle.DEFAULT_STYLE, false);
        db.append("checkBinaryExistenceInFilestore", object.isCheckBinaryExistenceInFilestore(),
                other.isCheckBinaryExistenceInFilestore());
        db.append("cronExp", object.getCronExp(), other.getCronExp());
        db.append("enableEventReplication", object.isEnableEventReplication(), other.isEnableEventReplication());
        db.append("enabled", object.isEnabled(), other.isEnabled());
        db.append("excludePathPrefixPattern", object.getExcludePathPrefixPattern(), other.getExcludePathPrefixPattern());
        db.append("includePathPrefixPattern", object.getIncludePathPrefixPattern(), other.getIncludePathPrefixPattern());
        db.append("replicationKey", object.getReplicationKey(), other.getReplicationKey());
        db.append("repoKey", object.getRepoKey(), other.getRepoKey());
        db.append("syncDeletes", object.isSyncDeletes(), other.isSyncDeletes());
        db.append("syncProperties", object.isSyncProperties(), other.isSyncProperties());
        return db.build();
    }

    public DiffFunctionsImpl() {
        // Each lambda casts both arguments to the class named by its key, so a key and its class's
        // getSimpleName must stay identical.
        diffFunctions.put("GlobalReplicationsConfigDescriptor", (o, o2) ->
            globalReplicationsConfigDescriptor((GlobalReplicationsConfigDescriptor) o,
                (GlobalReplicationsConfigDescriptor) o2));
        diffFunctions.put("LocalReplicationDescriptor", (o, o2) ->
            localReplicationDescriptor((LocalReplicationDescriptor) o, (LocalReplicationDescriptor) o2));
        diffFunctions.put("RemoteReplicationDescriptor", (o, o2) ->
            remoteReplicationDescriptor((RemoteReplicationDescriptor) o, (RemoteReplicationDescriptor) o2));
    }
}
