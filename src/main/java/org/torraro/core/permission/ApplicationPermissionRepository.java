/*
 * Stores the parsed permission records, which are read by code or by service and request method,
 * and are replaced as a whole.
 */
package org.torraro.core.permission;

import io.choerodon.core.swagger.PermissionData;

import java.util.List;
import java.util.Map;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 应用权限的存储
 *
 */

public interface ApplicationPermissionRepository {

    /**
     * Every permission, keyed by its code.
     */
    @NonNull
    Map<String, PermissionData> findAll();

    /**
     * Returns the records of one service and request method. The result may be null, so callers
     * must check.
     */
    @Nullable
    List<PermissionData> findByServiceNameAndMethod(String serviceName, String method);

    /**
     * Replaces all permissions with the given ones.
     */
    void overwrite(List<PermissionData> permissionDataList);
}
