/*
 * Fills the basic fields of the PermissionData held by a BuiltPermissionContext from values the
 * context already computed. Its order value sits near Integer.MIN_VALUE, and Spring sorts lower
 * values first, so it runs ahead of processors with larger order values.
 */
package org.torraro.core.permission.impl;

import io.choerodon.core.swagger.PermissionData;

import org.torraro.core.permission.BuiltPermissionContext;
import org.torraro.core.permission.PermissionParseProcessor;
import org.springframework.core.annotation.Order;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;

/**
 * 基础的请求解析处理器
 *
 */

@Component
@Order(Integer.MIN_VALUE + 100)
public class BasePermissionParseProcessor implements PermissionParseProcessor {

    @Override
    public void process(@NonNull BuiltPermissionContext context) {
        final PermissionData permissionData = context.getPermissionData();
        permissionData.setServiceName(context.getServiceName());
        permissionData.setResourceCode(context.getResourceCode());
        // The action is derived from the Java method name through the context, and the path joins
        // the controller-level and method-level paths.
        permissionData.setAction(context.generatePermissionCode(context.getMethodName()));
        permissionData.setDescription(context.getDescription());
        permissionData.setMethod(context.getRequestMethodString());
        permissionData.setPath(context.concatPath(context.getControllerPath(), context.getMethodPath()));
    }
}
