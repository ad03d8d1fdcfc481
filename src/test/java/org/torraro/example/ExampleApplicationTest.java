/*
 * Starts the whole example application with one extra processor that tags each record with its
 * resource code. It then checks the records parsed at start-up, the lookup by service and method,
 * and the line the example printed. The records' codes show the service name example.
 */
package org.torraro.example;

import static org.assertj.core.api.Assertions.assertThat;

import io.choerodon.core.swagger.PermissionData;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.torraro.core.permission.ApplicationPermissionRepository;
import org.torraro.core.permission.PermissionParseProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest
class ExampleApplicationTest {

    @TestConfiguration
    static class TagConfiguration {
        // Runs after the base processor and reads what it filled.
        @Bean
        @Order(0)
        PermissionParseProcessor tagProcessor() {
            // Reads the resource code the base processor set, so findUser ends up tagged user.
            return context -> context.getPermissionData().setTags(new String[]{context.getPermissionData().getResourceCode()});
        }
    }

    @Autowired
    ApplicationPermissionRepository repository;

    @Test
    void parsesEveryMappedMethodAtStartUp(CapturedOutput output) {
        final Map<String, PermissionData> permissions = repository.findAll();
        // Keys are codes of the form service.resource.action.
        final PermissionData findUser = permissions.get("example.user.find-user");
        assertThat(findUser.getMethod()).isEqualTo("GET");
        assertThat(findUser.getPath()).isEqualTo("/v1/users/{id}");
        assertThat(findUser.getDescription()).isEqualTo("Find a user");
        assertThat(findUser.getTags()).containsExactly("user");
        final PermissionData createUser = permissions.get("example.user.create-user");
        // With no method path, the class path stands alone.
        assertThat(createUser.getPath()).isEqualTo("/v1/users");
        assertThat(createUser.getDescription()).isNull();
        // Spring Boot's own error controller is parsed too: BasicErrorController gives the
        // resource basic-error, and its error method gives the action error.
        assertThat(permissions).containsKeys("example.user.delete-user", "example.basic-error.error");
        // The lower-case post finds the one POST endpoint, createUser.
        assertThat(repository.findByServiceNameAndMethod("example", "post")).containsExactly(createUser);
        // The example's listener of the parsed event prints each record.
        assertThat(output).contains("example.user.find-user GET /v1/users/{id} Find a user");
    }
}
