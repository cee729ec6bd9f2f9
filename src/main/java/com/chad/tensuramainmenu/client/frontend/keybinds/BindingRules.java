/*
 * Decides how two bindings relate, and does case- and accent-insensitive term search, working only
 * on plain values that callers pass in: input codes, modifier codes and context flags.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import java.text.Normalizer;
import java.util.Locale;

/** Pure keybind semantics used by the binding registry. */
public final class BindingRules {
	public enum Relation { NONE, SHARED, MODIFIER, CONFLICT }
	public record Input(int type, int code) { }

	private BindingRules() { }

	/**
	 * Checks run in order: a negative code, then the context overlap, then a modifier-key clash,
	 * then a same-key clash.
	 */
	public static Relation relation(
			Input first,
			int firstModifier,
			Input second,
			int secondModifier,
			boolean contextOverlap,
			boolean firstInGame,
			int firstPhysicalModifier,
			int secondPhysicalModifier) {
		if (first.code() < 0 || second.code() < 0) return Relation.NONE;
		boolean sameKey = first.equals(second);
		// True when one side's modifier is the other side's own modifier key, for example Ctrl+C
		// against a binding on Left Ctrl (1 == 1).
		boolean sideSpecificModifierConflict = firstModifier != 0 && firstModifier == secondPhysicalModifier
				|| secondModifier != 0 && secondModifier == firstPhysicalModifier;
		if (!contextOverlap) {
			// Without overlapping contexts, an identical key and modifier is only reported as shared.
			return sameKey && firstModifier == secondModifier ? Relation.SHARED : Relation.NONE;
		}
		if (sideSpecificModifierConflict) return Relation.MODIFIER;
		// Also reports CONFLICT in game when one side is unmodified: K against Shift+K gives
		// CONFLICT, but without the in-game flag it gives NONE.
		if (sameKey && (firstModifier == secondModifier
				|| firstInGame && (firstModifier == 0 || secondModifier == 0))) return Relation.CONFLICT;
		return Relation.NONE;
	}

	/**
	 * Every whitespace-separated term must appear in the text; an empty or blank query matches
	 * everything.
	 */
	public static boolean matches(String query, String text) {
		String haystack = normalize(text);
		for (String term : normalize(query).split("\\s+")) {
			if (!term.isEmpty() && !haystack.contains(term)) return false;
		}
		return true;
	}

	/**
	 * NFD splits accents into marks, which are then removed: "Épée" becomes "epee". null is
	 * treated as "".
	 */
	public static String normalize(String text) {
		return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD)
				.replaceAll("\\p{M}", "")
				.toLowerCase(Locale.ROOT);
	}
}
