/*
 * Keeps the parsed permission list in memory, grouped by service name and upper-cased HTTP method.
 * overwrite checks codes for repeats, wraps each entry in a read-only view, then swaps in the
 * whole new map with one assignment. findAll re-indexes every cached entry by code, and
 * findByServiceNameAndMethod returns one group. Until overwrite receives a non-empty list, both
 * lookups see an empty map.
 */
package org.torraro.core.permission.impl;

import io.choerodon.core.swagger.PermissionData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.core.permission.ApplicationPermissionRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

/**
 * 将应用权限维度的解析结果缓存到内存
 *
 */

@Component
public class MemoryApplicationPermissionRepositoryImpl implements ApplicationPermissionRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryApplicationPermissionRepositoryImpl.class);
    /**
     * Replaced as a whole by overwrite, never changed in place; the initial empty map makes early
     * reads return an empty result or null.
     */
    private Map<PermissionKey, List<PermissionData>> permissions = Collections.emptyMap();
    /**
     * When true, a repeated permission code aborts overwrite with an exception; when false, the
     * repeat is logged and dropped. The property defaults to true.
     */
    private Boolean duplicatedCodeCheck;

    @Value("${torraro.actuator.permission.duplicatedCodeCheck: true}")
    public void setDuplicatedCodeCheck(Boolean duplicatedCodeCheck) {
        this.duplicatedCodeCheck = duplicatedCodeCheck;
    }

    @Override
    @NonNull
    public Map<String, PermissionData> findAll() {
        // overwrite indexes by code before grouping, so codes are unique across all groups and
        // toMap never meets a duplicate key here.
        return permissions.values().parallelStream()
                .flatMap(Collection::stream)
                .collect(Collectors.toMap(PermissionData::getCode, t -> t));
    }

    @Override
    @Nullable
    public List<PermissionData> findByServiceNameAndMethod(String serviceName, String method) {
        // The key upper-cases the method, so asking for "get" finds entries stored under "GET";
        // null means no entry has that service and method pair.
        return permissions.get(new PermissionKey(serviceName, method));
    }

    @Override
    public void overwrite(List<PermissionData> permissionDataList) {
        // A null or empty list leaves the previous map in place rather than clearing it.
        if (CollectionUtils.isEmpty(permissionDataList)) {
            return;
        }
        // Sized to avoid rehashing at the default 0.75 load factor: 6 entries give 6 / 0.75 + 1 =
        // 9, which HashMap rounds up to 16 slots, and 16 * 0.75 = 12 holds all six.
        final Map<String, PermissionData> uniqueIndex = new HashMap<>((int) (permissionDataList.size() / 0.75) + 1);
        for (PermissionData permissionData : permissionDataList) {
            if (Objects.isNull(permissionData)) {
                continue;
            }
            final String code = permissionData.getCode();
            // The first entry seen for a code wins; the message names both the new path and the
            // path that already holds the code.
            if (uniqueIndex.containsKey(code)) {
                final PermissionData existsPermissionData = uniqueIndex.get(code);
                final String message = String.format("Parse Request Path [%s] Failure, Request Path [%s] Have The Same Permission Code: [%s]",
                        permissionData.getPath(), existsPermissionData.getPath(), code);
                // Throwing leaves the cache unchanged, because permissions is only reassigned
                // after the loop completes.
                if (duplicatedCodeCheck) {
                    throw new DuplicatedPermissionCodeException(message);
                } else {
                    LOGGER.error(message);
                    continue;
                }
            }
            // Stored as a read-only view so callers of the lookups cannot alter cached entries
            // through setters.
            uniqueIndex.put(code, new UnModifyPermissionData(permissionData));
        }
        // Groups entries by a key built from each entry's service name and method.
        permissions = uniqueIndex.values().parallelStream()
                .collect(Collectors.groupingBy(PermissionKey::new));
    }


    /**
     * Read-only view over another PermissionData: each getter overridden here reads through to the
     * wrapped object, while each setter and addAdditionInfo does nothing. Later changes made
     * directly to the wrapped object still show through the view.
     */
    private static class UnModifyPermissionData extends PermissionData {
        private final PermissionData permissionData;

        /**
         * Holds a reference, not a copy; the argument must be non-null because every getter
         * dereferences it.
         */
        public UnModifyPermissionData(@NonNull PermissionData permissionData) {
            this.permissionData = permissionData;
        }

        @Override
        public String getServiceName() {
            return permissionData.getServiceName();
        }

        @Override
        public void setServiceName(String serviceName) {
            // Nothing To Do
        }

        @Override
        public String getPath() {
            return permissionData.getPath();
        }

        @Override
        public void setPath(String path) {
            // Nothing To Do
        }

        @Override
        public String getMethod() {
            return permissionData.getMethod();
        }

        @Override
        public void setMethod(String method) {
            // Nothing To Do
        }

        @Override
        public String getDescription() {
            return permissionData.getDescription();
        }

        @Override
        public void setDescription(String description) {
            // Nothing To Do
        }

        @Override
        public String getCode() {
            return permissionData.getCode();
        }

        @Override
        public void setCode(String code) {
            // Nothing To Do
        }

        @Override
        public String getAction() {
            return permissionData.getAction();
        }

        @Override
        public void setAction(String action) {
            // Nothing To Do
        }

        @Override
        public String getPermissionLevel() {
            return permissionData.getPermissionLevel();
        }

        @Override
        public void setPermissionLevel(String permissionLevel) {
            // Nothing To Do
        }

        @Override
        public String[] getRoles() {
            return permissionData.getRoles();
        }

        @Override
        public void setRoles(String[] roles) {
            // Nothing To Do
        }

        @Override
        public boolean isPermissionLogin() {
            return permissionData.isPermissionLogin();
        }

        @Override
        public void setPermissionLogin(boolean permissionLogin) {
            // Nothing To Do
        }

        @Override
        public boolean isPermissionPublic() {
            return permissionData.isPermissionPublic();
        }

        @Override
        public void setPermissionPublic(boolean permissionPublic) {
            // Nothing To Do
        }

        @Override
        public boolean isPermissionWithin() {
            return permissionData.isPermissionWithin();
        }

        @Override
        public void setPermissionWithin(boolean permissionWithin) {
            // Nothing To Do
        }

        @Override
        public boolean isPermissionSign() {
            return permissionData.isPermissionSign();
        }

        @Override
        public void setPermissionSign(boolean permissionSign) {
            // Nothing To Do
        }

        @Override
        public String[] getTags() {
            return permissionData.getTags();
        }

        @Override
        public void setTags(String[] tags) {
            // Nothing To Do
        }

        @Override
        public String getStatus() {
            return permissionData.getStatus();
        }

        @Override
        public void setStatus(String status) {
            // Nothing To Do
        }

        @Override
        public String getUpgradeApiPath() {
            return permissionData.getUpgradeApiPath();
        }

        @Override
        public void setUpgradeApiPath(String upgradeApiPath) {
            // Nothing To Do
        }

        @Override
        public HttpMethod getUpgradeApiMethod() {
            return permissionData.getUpgradeApiMethod();
        }

        @Override
        public void setUpgradeApiMethod(HttpMethod upgradeApiMethod) {
            // Nothing To Do
        }

        @Override
        public String getResourceCode() {
            return permissionData.getResourceCode();
        }

        @Override
        public void setResourceCode(String resourceCode) {
            // Nothing To Do
        }

        /**
         * Extra info is ignored too, so a cached entry gains no data after wrapping.
         */
        @Override
        public void addAdditionInfo(@Nullable String key, @Nullable Object value) {
            // Nothing To Do
        }
    }

    /**
     * Map key pairing service name with HTTP method; equals and hashCode use both fields, and
     * either may be null.
     */
    private static class PermissionKey {
        private final String serviceName;
        private final String method;

        public PermissionKey(String serviceName, String method) {
            this.serviceName = serviceName;
            // Only non-blank methods are upper-cased, so "post" and "POST" share a key while null
            // or blank methods stay as given; service name remains case-sensitive.
            if (StringUtils.isNotBlank(method)) {
                method = method.toUpperCase();
            }
            this.method = method;
        }

        /**
         * Lets overwrite group entries with the same key rules that string lookups use.
         */
        public PermissionKey(@NonNull PermissionData permissionData) {
            this(permissionData.getServiceName(), permissionData.getMethod());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PermissionKey that = (PermissionKey) o;
            return Objects.equals(serviceName, that.serviceName) &&
                    Objects.equals(method, that.method);
        }

        @Override
        public int hashCode() {
            return Objects.hash(serviceName, method);
        }
    }

    /**
     * Unchecked, so it leaves overwrite without a throws clause.
     */
    private static class DuplicatedPermissionCodeException extends RuntimeException {

        public DuplicatedPermissionCodeException(String message) {
            super(message);
        }
    }
}
