/*
 * Boots a Spring Boot application with one controller of three endpoints, so the library parses
 * their records at start-up. A component prints each stored record once the parsed event arrives.
 */
package org.torraro.example;

import io.choerodon.core.swagger.PermissionData;
import io.swagger.annotations.ApiOperation;

import org.torraro.core.permission.ApplicationPermissionRepository;
import org.torraro.core.permission.event.ApplicationPermissionParsedEvent;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * An application that uses the library: its records are printed once they are parsed.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The class path /v1/users is joined to each method path, and the class name gives the
     * resource code user.
     */
    @RestController
    @RequestMapping("/v1/users")
    static class UserController {

        @GetMapping("/{id}")
        @ApiOperation("Find a user")
        public String findUser(@PathVariable String id) {
            return id;
        }

        /**
         * This endpoint has no path and no ApiOperation, so its record gets the path /v1/users
         * alone and a null description.
         */
        @PostMapping
        public void createUser() {
        }

        @DeleteMapping("/{id}")
        public void deleteUser(@PathVariable String id) {
        }
    }

    @Component
    static class PermissionPrinter {
        private final ApplicationPermissionRepository repository;

        PermissionPrinter(ApplicationPermissionRepository repository) {
            this.repository = repository;
        }

        /**
         * The event is published only after the repository was overwritten, so this sees all of
         * this start-up's records.
         */
        @EventListener(ApplicationPermissionParsedEvent.class)
        public void print() {
            for (PermissionData data : repository.findAll().values()) {
                // A null field, such as createUser's description, prints as null.
                System.out.printf("%s %s %s %s%n", data.getCode(), data.getMethod(), data.getPath(), data.getDescription());
            }
        }
    }
}
