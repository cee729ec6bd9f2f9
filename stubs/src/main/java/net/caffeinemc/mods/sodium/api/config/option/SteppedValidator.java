// Stand-in for Sodium's integer option range (Sodium is not on these machines): the bounds and the step.
package net.caffeinemc.mods.sodium.api.config.option;

public record SteppedValidator(int min, int max, int step) {
}
