package gg.normetro.plugins.herblore.model;

public enum HerbloreMethod {
    CLEAN_HERBS,
    ALL_STAGES
}
