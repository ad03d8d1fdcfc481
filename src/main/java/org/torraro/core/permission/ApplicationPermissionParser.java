/*
 * Once the application has started, this walks every handler method that Spring MVC has registered
 * and builds a BuiltPermissionContext for each. Every PermissionParseProcessor then runs on that
 * context in turn, and all of them write into the one record it holds. The record's code is then
 * built from the service name, resource code and action that the processors set. The full list
 * replaces the repository's contents in one overwrite, and only then is the parsed event
 * published, so its listeners read the new records.
 */
package org.torraro.core.permission;

import io.choerodon.core.swagger.PermissionData;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.permission.event.ApplicationPermissionParsedEvent;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 应用启动后解析所有请求方法的权限, 存入仓库并发布解析完成事件
 *
 */

@Component
public class ApplicationPermissionParser {
    private final RequestMappingHandlerMapping handlerMapping;
    private final List<PermissionParseProcessor> processors;
    private final ApplicationPermissionRepository repository;
    private final ApplicationEventPublisher publisher;
    private final Environment environment;
    /**
     * Taken from spring.application.name, or null when that property is unset. It only seeds the
     * context; the code is built from the service name a processor puts on the record.
     */
    private final String serviceName;

    public ApplicationPermissionParser(RequestMappingHandlerMapping handlerMapping, List<PermissionParseProcessor> processors,
                                       ApplicationPermissionRepository repository, ApplicationEventPublisher publisher,
                                       Environment environment, @Value("${spring.application.name:#{null}}") String serviceName) {
        this.handlerMapping = handlerMapping;
        this.processors = processors;
        this.repository = repository;
        this.publisher = publisher;
        this.environment = environment;
        this.serviceName = serviceName;
    }

    /**
     * Runs on ApplicationStartedEvent, after the context has refreshed, so every mapping is
     * registered and every processor bean exists.
     */
    @EventListener(ApplicationStartedEvent.class)
    public void parse() {
        final List<PermissionData> permissionDataList = new ArrayList<>();
        for (HandlerMethod handlerMethod : handlerMapping.getHandlerMethods().values()) {
            // Merged from composed annotations on the controller class. It is null when the class
            // has no mapping, and firstPath turns that into a null path.
            final RequestMapping classMapping = AnnotatedElementUtils.findMergedAnnotation(handlerMethod.getBeanType(), RequestMapping.class);
            final RequestMapping methodMapping = handlerMethod.getMethodAnnotation(RequestMapping.class);
            final ApiOperation apiOperation = handlerMethod.getMethodAnnotation(ApiOperation.class);
            // Only the first request method is kept. A mapping that lists none gives null.
            final RequestMethod[] requestMethods = methodMapping.method();
            // The resource code is the class's simple name without a trailing Controller, in code
            // form: UserController gives user, and BasicErrorController gives basic-error.
            final BuiltPermissionContext context = new BuiltPermissionContext(serviceName,
                    BuiltPermissionContext.generatePermissionCode(StringUtils.removeEnd(handlerMethod.getBeanType().getSimpleName(), "Controller")),
                    handlerMethod.getMethod().getName(),
                    apiOperation == null ? null : apiOperation.value(),
                    requestMethods.length == 0 ? null : requestMethods[0],
                    firstPath(classMapping), firstPath(methodMapping));
            // Spring injects the list sorted by @Order, so later processors see, and may
            // overwrite, what earlier ones set.
            processors.forEach(processor -> processor.process(context));
            final PermissionData permissionData = context.getPermissionData();
            // For example, example, user and find-user give example.user.find-user. A part that no
            // processor set appears as null in the code.
            permissionData.setCode(permissionData.getServiceName() + "." + permissionData.getResourceCode() + "." + permissionData.getAction());
            permissionDataList.add(permissionData);
        }
        repository.overwrite(permissionDataList);
        publisher.publishEvent(new ApplicationPermissionParsedEvent(this));
    }

    private String firstPath(RequestMapping mapping) {
        // Only the first path counts. Any ${...} placeholders in it are resolved against the
        // environment, and unresolvable ones are left as written.
        return mapping == null || mapping.path().length == 0 ? null : environment.resolvePlaceholders(mapping.path()[0]);
    }
}
