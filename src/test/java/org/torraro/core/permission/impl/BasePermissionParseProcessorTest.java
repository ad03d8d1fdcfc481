/*
 * Checks that BasePermissionParseProcessor copies a context's facts onto its record, and checks
 * the context's static path and code helpers on edge cases.
 */
package org.torraro.core.permission.impl;

import static org.assertj.core.api.Assertions.assertThat;

import io.choerodon.core.swagger.PermissionData;

import org.junit.jupiter.api.Test;
import org.torraro.core.permission.BuiltPermissionContext;
import org.springframework.web.bind.annotation.RequestMethod;

class BasePermissionParseProcessorTest {

    @Test
    void fillsTheBaseFields() {
        final BuiltPermissionContext context = new BuiltPermissionContext("svc", "order-line", "createUser", "Create",
                RequestMethod.POST, "/v1/users/", "/{id}");
        new BasePermissionParseProcessor().process(context);
        final PermissionData permissionData = context.getPermissionData();
        assertThat(permissionData.getServiceName()).isEqualTo("svc");
        assertThat(permissionData.getResourceCode()).isEqualTo("order-line");
        // The processor turns the method name createUser into code form, while the resource code
        // passes through as given.
        assertThat(permissionData.getAction()).isEqualTo("create-user");
        assertThat(permissionData.getDescription()).isEqualTo("Create");
        assertThat(permissionData.getMethod()).isEqualTo("POST");
        // The class path's trailing slash and the method path's leading slash merge into one.
        assertThat(permissionData.getPath()).isEqualTo("/v1/users/{id}");
    }

    @Test
    void pathAndCodeRules() {
        assertThat(BuiltPermissionContext.concatPath(null, "ping")).isEqualTo("/ping");
        assertThat(BuiltPermissionContext.concatPath("/v1", "")).isEqualTo("/v1");
        assertThat(BuiltPermissionContext.generatePermissionCode("OrderLine")).isEqualTo("order-line");
        // A null request method gives null, not the string null.
        assertThat(new BuiltPermissionContext(null, null, null, null, null, null, null).getRequestMethodString()).isNull();
    }
}
