/*
 * Runs MemoryApplicationPermissionRepositoryImpl alone in a small application context and checks
 * what overwrite does when two records share a code. By default it fails and keeps the old
 * contents. With the duplicate check turned off through a property, it keeps the first record of
 * that code.
 */
package org.torraro.core.permission.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import io.choerodon.core.swagger.PermissionData;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.torraro.core.permission.ApplicationPermissionRepository;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class MemoryApplicationPermissionRepositoryImplTest {
    /**
     * The runner builds a fresh context on each run, so the tests share no stored records.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withUserConfiguration(MemoryApplicationPermissionRepositoryImpl.class);

    /**
     * Every record made here has service svc and method GET, so records differ only in code and
     * path.
     */
    private static PermissionData permission(String code, String path) {
        final PermissionData permissionData = new PermissionData();
        permissionData.setServiceName("svc");
        permissionData.setMethod("GET");
        permissionData.setCode(code);
        permissionData.setPath(path);
        return permissionData;
    }

    @Test
    void duplicatedCodeFailsAndKeepsThePreviousPermissionsByDefault() {
        runner.run(context -> {
            final ApplicationPermissionRepository repository = context.getBean(ApplicationPermissionRepository.class);
            repository.overwrite(List.of(permission("svc.user.find", "/a")));
            // The failure message names the code and both clashing paths.
            assertThatThrownBy(() -> repository.overwrite(List.of(permission("svc.user.list", "/b"), permission("svc.user.list", "/c"))))
                    .hasMessageContainingAll("/b", "/c", "svc.user.list");
            // The rejected list stored nothing, not even its first record, and the earlier
            // contents survive.
            assertThat(repository.findAll()).containsOnlyKeys("svc.user.find");
        });
    }

    @Test
    void duplicatedCodeKeepsTheFirstWhenTheCheckIsOff() {
        runner.withPropertyValues("torraro.actuator.permission.duplicatedCodeCheck=false").run(context -> {
            final ApplicationPermissionRepository repository = context.getBean(ApplicationPermissionRepository.class);
            repository.overwrite(List.of(permission("svc.user.list", "/b"), permission("svc.user.list", "/c")));
            repository.overwrite(List.of());
            // The method is looked up as get while the record holds GET, so the match here does
            // not depend on case.
            final PermissionData stored = repository.findByServiceNameAndMethod("svc", "get").get(0);
            assertThat(stored.getPath()).isEqualTo("/b");
            // The stored record ignores setters.
            stored.setPath("/x");
            assertThat(repository.findAll().get("svc.user.list").getPath()).isEqualTo("/b");
        });
    }
}
