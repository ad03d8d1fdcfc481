/*
 * Carries the facts read from one handler method's mappings, fixed at construction, together with
 * one PermissionData that the processors fill for that method. The parser makes a new context for
 * each method. Two static helpers give the code form of names and the joined path that processors
 * use.
 */
package org.torraro.core.permission;

import io.choerodon.core.swagger.PermissionData;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 构建单个请求方法权限时的上下文
 *
 */

public class BuiltPermissionContext {
    /**
     * The same instance is returned every time, so what each processor sets on it stays there for
     * the next processor and for the parser.
     */
    private final PermissionData permissionData = new PermissionData();
    private final String serviceName;
    private final String resourceCode;
    private final String methodName;
    private final String description;
    /**
     * Null when the method's mapping lists no request method.
     */
    private final RequestMethod requestMethod;
    private final String controllerPath;
    private final String methodPath;

    public BuiltPermissionContext(String serviceName, String resourceCode, String methodName, String description,
                                  RequestMethod requestMethod, String controllerPath, String methodPath) {
        this.serviceName = serviceName;
        this.resourceCode = resourceCode;
        this.methodName = methodName;
        this.description = description;
        this.requestMethod = requestMethod;
        this.controllerPath = controllerPath;
        this.methodPath = methodPath;
    }

    /**
     * The code form of a Java name: createUser gives create-user, OrderLine gives order-line.
     */
    public static String generatePermissionCode(String name) {
        // A hyphen goes between a lowercase letter or digit and the capital after it, so a run of
        // capitals stays together. For example, find2User gives find2-user.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
    }

    /**
     * Joins the two parts, either of which may be null or empty, by one "/" into a path that
     * starts with "/".
     */
    public static String concatPath(String controllerPath, String methodPath) {
        // Each part loses all its leading and trailing slashes, and a null or empty part is
        // dropped before the rest are joined. For example, /v1/users/ and /{id} give
        // /v1/users/{id}, and two empty parts give /.
        return "/" + Stream.of(controllerPath, methodPath)
                .map(path -> StringUtils.strip(path, "/"))
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.joining("/"));
    }

    public PermissionData getPermissionData() {
        return permissionData;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The request method's name, such as "GET", or null where the mapping names none.
     */
    public String getRequestMethodString() {
        return requestMethod == null ? null : requestMethod.name();
    }

    public String getControllerPath() {
        return controllerPath;
    }

    public String getMethodPath() {
        return methodPath;
    }
}
