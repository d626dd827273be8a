/*
 * Immutable value holding a herblore method, herb and potion; Lombok generates the constructor,
 * getters, equals and hashCode.
 */
package gg.normetro.plugins.herblore.event;

import gg.normetro.plugins.herblore.model.Herb;
import gg.normetro.plugins.herblore.model.HerbloreMethod;
import gg.normetro.plugins.herblore.model.Potion;
import lombok.Value;

@Value
public class HerbloreTaskProgressEvent {
    HerbloreMethod method;
    Herb herb;
    Potion potion;
}
