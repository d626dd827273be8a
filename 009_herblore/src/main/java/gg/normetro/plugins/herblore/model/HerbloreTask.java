/*
 * Base for herblore tasks that act only when the configured method is one they list. Subclasses
 * supply the work in execute, and run checks the config method on every call before delegating.
 */
package gg.normetro.plugins.herblore.model;

import static java.util.Objects.isNull;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.herblore.HerbloreConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class HerbloreTask extends Task {
    /**
     * Methods that this task supports.
     */
    private final List<HerbloreMethod> methods;

    /**
     * Plugin configuration.
     */
    private final HerbloreConfig config;

    @Inject
    public HerbloreTask(HerbloreConfig config, HerbloreMethod... methods) {
        // A null varargs array becomes an empty list, so run then always returns false.
        this.methods = isNull(methods)
                ? Collections.emptyList()
                : Arrays.asList(methods);
        this.config = config;
    }

    public abstract boolean execute();

    public boolean run() {
        // don't perform this task if the config does not require it
        if (!this.methods.contains(this.config.method())) {
            return false;
        }

        return this.execute();
    }
}
