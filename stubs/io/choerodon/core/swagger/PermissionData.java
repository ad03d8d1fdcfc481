/*
 * Stand-in for the permission record of an outside library that Maven Central does not serve
 * with these members: plain properties and a map of addition info, nothing more.
 */
package io.choerodon.core.swagger;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;

public class PermissionData {
    private String serviceName;
    private String path;
    private String method;
    private String description;
    private String code;
    private String action;
    private String permissionLevel;
    private String[] roles;
    private boolean permissionLogin;
    private boolean permissionPublic;
    private boolean permissionWithin;
    private boolean permissionSign;
    private String[] tags;
    private String status;
    private String upgradeApiPath;
    private HttpMethod upgradeApiMethod;
    private String resourceCode;
    private final Map<String, Object> additionInfo = new HashMap<>();

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(String permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public boolean isPermissionLogin() {
        return permissionLogin;
    }

    public void setPermissionLogin(boolean permissionLogin) {
        this.permissionLogin = permissionLogin;
    }

    public boolean isPermissionPublic() {
        return permissionPublic;
    }

    public void setPermissionPublic(boolean permissionPublic) {
        this.permissionPublic = permissionPublic;
    }

    public boolean isPermissionWithin() {
        return permissionWithin;
    }

    public void setPermissionWithin(boolean permissionWithin) {
        this.permissionWithin = permissionWithin;
    }

    public boolean isPermissionSign() {
        return permissionSign;
    }

    public void setPermissionSign(boolean permissionSign) {
        this.permissionSign = permissionSign;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpgradeApiPath() {
        return upgradeApiPath;
    }

    public void setUpgradeApiPath(String upgradeApiPath) {
        this.upgradeApiPath = upgradeApiPath;
    }

    public HttpMethod getUpgradeApiMethod() {
        return upgradeApiMethod;
    }

    public void setUpgradeApiMethod(HttpMethod upgradeApiMethod) {
        this.upgradeApiMethod = upgradeApiMethod;
    }

    public String getResourceCode() {
        return resourceCode;
    }

    public void setResourceCode(String resourceCode) {
        this.resourceCode = resourceCode;
    }

    public void addAdditionInfo(String key, Object value) {
        additionInfo.put(key, value);
    }
}
