/*
 * Builds a sorted list of keybinding entries, assigns each one to a mod owner, and classifies
 * every pair of bound mappings as shared or colliding, so the editor can show a status for each
 * entry. The constructor collects owners from the mod list and from the namespaces whose
 * en_us.json defines each key name, builds the entries, then calls refresh. refresh rebuilds the
 * status, shares and collisions maps and clears the lookup caches that using and assignedTo fill
 * on demand. refreshIfChanged compares a hash of all current bindings and contexts so it can skip
 * that work when it matches. BindingRules decides how two bindings relate.
 */
package com.chad.tensuramainmenu.client.frontend.keybinds;

import com.chad.tensuramainmenu.TensuraInterface;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforgespi.language.IModInfo;

import org.lwjgl.glfw.GLFW;

public final class BindingRegistry {
	/**
	 * The order of these constants matters: refresh only replaces a state with one of higher
	 * ordinal, so CONFLICT replaces SHARED but never the reverse, and UNBOUND, being last, is
	 * never replaced.
	 */
	public enum Status { BOUND, SHARED, MODIFIER, CONFLICT, UNBOUND }

	public record Owner(String id, String label) {
	}

	public record Entry(KeyMapping mapping, String action, String category, Owner owner) {
		/**
		 * When SecondaryBindings.has reports a second slot, both slot labels are joined, as in "A
		 * / B".
		 */
		public String keyLabel() { return SecondaryBindings.has(mapping) ? keyLabel(0) + " / " + keyLabel(1) : keyLabel(0); }
		public String keyLabel(int slot) { return SecondaryBindings.binding(mapping, slot).label().getString(); }

		/**
		 * Concatenates every field for BindingRules.matches, so a search by owner id or by current
		 * key label also finds the entry.
		 */
		public String searchText() {
			return action + " " + mapping.getName() + " " + category + " " + owner.label() + " " + owner.id() + " " + keyLabel();
		}
	}

	private final List<Entry> entries;
	/**
	 * collisions holds MODIFIER and CONFLICT partners, and shares holds SHARED partners. Identity
	 * keys keep separate mapping objects apart even if they compare equal.
	 */
	private final Map<KeyMapping, List<Entry>> collisions = new IdentityHashMap<>();
	private final Map<KeyMapping, Status> states = new IdentityHashMap<>();
	private final Map<KeyMapping, List<Entry>> shares = new IdentityHashMap<>();
	private record Usage(InputConstants.Key key, KeyModifier modifier) {
	}

	/**
	 * These are lazy caches for using and assignedTo, filled by computeIfAbsent. They stay valid
	 * only until the next refresh, which clears them.
	 */
	private final Map<Usage, List<Entry>> usage = new HashMap<>();
	private final Map<InputConstants.Key, List<Entry>> physicalUsage = new HashMap<>();
	/**
	 * Hash of all bindings and contexts taken at the end of the last refresh.
	 */
	private long signature;

	public BindingRegistry(KeyMapping[] keys) {
		SecondaryBindings.ensureLoaded();
		Map<String, Owner> owners = new HashMap<>();
		for (IModInfo mod : ModList.get().getMods()) owners.put(mod.getModId(), new Owner(mod.getModId(), mod.getDisplayName()));
		// Put after the mod list, so the minecraft owner always gets the fixed label "Minecraft".
		owners.put("minecraft", new Owner("minecraft", "Minecraft"));
		Set<String> keyNames = new HashSet<>();
		for (KeyMapping key : keys) {
			if (key != null && !key.getName().isBlank()) keyNames.add(key.getName());
		}
		// Index which mod namespaces define each keybinding name in their en_us.json.
		Map<String, Set<String>> translationNamespaces = new HashMap<>();
		Minecraft.getInstance().getResourceManager()
				.listResources("lang", path -> path.getPath().equals("lang/en_us.json"))
				.forEach((path, resource) -> {
					// Only namespaces that are already owners get indexed, so a namespace later
					// read from translationNamespaces always resolves to an Owner.
					if (!owners.containsKey(path.getNamespace())) return;
					try (Reader reader = resource.openAsReader()) {
						for (String key : JsonParser.parseReader(reader).getAsJsonObject().keySet()) {
							if (keyNames.contains(key)) {
								translationNamespaces.computeIfAbsent(key, unused -> new HashSet<>()).add(path.getNamespace());
							}
						}
					} catch (Exception exception) {
						// An unreadable or malformed file is logged at debug level and skipped;
						// the other lang files are still indexed.
						TensuraInterface.LOG.debug("Cannot index keybinding names in {}", path, exception);
					}
				});

		// Drops null mappings, blank names and duplicates (by equals), then sorts by translated
		// category and then by display name, both case-insensitive.
		entries = Arrays.stream(keys)
				.filter(Objects::nonNull)
				.filter(key -> !key.getName().isBlank())
				.distinct()
				.map(key -> new Entry(key, key.getDisplayName().getString(), I18n.get(key.getCategory()),
						owner(key, owners, translationNamespaces)))
				.sorted(Comparator.comparing(Entry::category, String.CASE_INSENSITIVE_ORDER)
						.thenComparing(Entry::action, String.CASE_INSENSITIVE_ORDER))
				.toList();
		refresh();
	}

	/**
	 * Tries mod ids longest first, so when several ids match the name or category, the longest one
	 * wins. For example, "key.examplemod.jump" matches id examplemod through ".examplemod.".
	 * minecraft is skipped here and can only win through the translation fallback.
	 */
	private static Owner owner(KeyMapping key, Map<String, Owner> owners, Map<String, Set<String>> translationNamespaces) {
		for (String id : owners.keySet().stream().sorted(Comparator.comparingInt(String::length).reversed()).toList()) {
			if (id.equals("minecraft")) continue;
			for (String field : List.of(key.getName().toLowerCase(Locale.ROOT), key.getCategory().toLowerCase(Locale.ROOT))) {
				if (field.equals(id) || field.startsWith(id + ".") || field.contains("." + id + ".") || field.contains(":" + id + ":")) {
					return owners.get(id);
				}
			}
		}
		// Fallback: a name defined by exactly one namespace goes to that namespace; if several
		// define it and minecraft is among them, minecraft wins; otherwise the entry goes to a
		// shared "__other" owner.
		Set<String> definitions = translationNamespaces.getOrDefault(key.getName(), Set.of());
		if (definitions.size() == 1) return owners.get(definitions.iterator().next());
		if (definitions.contains("minecraft")) return owners.get("minecraft");
		return new Owner("__other", I18n.get("tensura_mainmenu.keybinds.other_mods"));
	}

	public List<Entry> entries() { return entries; }

	public List<Owner> owners() {
		return entries.stream().map(Entry::owner).distinct()
				.sorted(Comparator.comparing(Owner::label, String.CASE_INSENSITIVE_ORDER)).toList();
	}

	public List<String> categories(String ownerId) {
		return entries.stream().filter(entry -> ownerId.isEmpty() || ownerId.equals(entry.owner().id()))
				.map(Entry::category).distinct().sorted(String.CASE_INSENSITIVE_ORDER).toList();
	}

	public Status status(Entry entry) { return states.getOrDefault(entry.mapping(), Status.BOUND); }
	public List<Entry> conflicts(Entry entry) { return collisions.getOrDefault(entry.mapping(), List.of()); }
	public List<Entry> shared(Entry entry) { return shares.getOrDefault(entry.mapping(), List.of()); }
	/**
	 * Counting CONFLICT also counts MODIFIER entries, so modifier clashes are included in the
	 * conflict total.
	 */
	public int count(Status status) { return (int) entries.stream().filter(e -> status(e) == status || (status == Status.CONFLICT && status(e) == Status.MODIFIER)).count(); }

	public boolean refreshIfChanged() {
		long newSignature = signature();
		if (signature == newSignature) return false;
		refresh();
		return true;
	}

	private long signature() {
		long value = 17;
		for (Entry entry : entries) {
			KeyMapping key = entry.mapping();
			for (SecondaryBindings.Binding binding : SecondaryBindings.bindings(key)) {
				value = value * 31 + binding.key().hashCode();
				value = value * 31 + binding.modifier().ordinal();
			}
			// The context's identity is part of the hash, so a change of conflict context also
			// triggers a refresh.
			value = value * 31 + System.identityHashCode(key.getKeyConflictContext());
		}
		return value;
	}

	public void refresh() {
		collisions.clear();
		shares.clear();
		states.clear();
		usage.clear();
		physicalUsage.clear();
		// Seeds each entry as BOUND or UNBOUND before the pairwise pass raises states.
		for (Entry entry : entries) states.put(entry.mapping(), entry.mapping().isUnbound() ? Status.UNBOUND : Status.BOUND);
		// Visits every unordered pair once, giving quadratic cost in the number of entries.
		for (int i = 0; i < entries.size(); i++) {
			for (int j = i + 1; j < entries.size(); j++) {
				Entry first = entries.get(i);
				Entry second = entries.get(j);
				// Pairs that include an unbound mapping are skipped, so unbound entries keep
				// UNBOUND and appear in no partner list.
				if (first.mapping().isUnbound() || second.mapping().isUnbound()) continue;
				BindingRules.Relation relation = relation(first.mapping(), second.mapping());
				if (relation == BindingRules.Relation.NONE) continue;
				// Each partner is recorded on both sides: SHARED pairs go into shares, MODIFIER
				// and CONFLICT pairs into collisions.
				var target = relation == BindingRules.Relation.SHARED ? shares : collisions;
				target.computeIfAbsent(first.mapping(), ignored -> new ArrayList<>()).add(second);
				target.computeIfAbsent(second.mapping(), ignored -> new ArrayList<>()).add(first);
				Status status = switch (relation) {
					case NONE -> Status.BOUND;
					case SHARED -> Status.SHARED;
					case MODIFIER -> Status.MODIFIER;
					case CONFLICT -> Status.CONFLICT;
				};
				if (states.get(first.mapping()).ordinal() < status.ordinal()) states.put(first.mapping(), status);
				if (states.get(second.mapping()).ordinal() < status.ordinal()) states.put(second.mapping(), status);
			}
		}
		signature = signature();
	}

	/**
	 * Codes are NONE 0, CONTROL 1, SHIFT 2 and any other value 3. physicalModifier uses the same
	 * numbers, so BindingRules can compare a binding's modifier with a bare modifier key.
	 */
	public static int modifier(KeyModifier value) {
		return value == KeyModifier.NONE ? 0 : value == KeyModifier.CONTROL ? 1 : value == KeyModifier.SHIFT ? 2 : 3;
	}

	/**
	 * Left and right keys map to the same code; non-KEYSYM inputs and ordinary keys give 0.
	 */
	private static int physicalModifier(InputConstants.Key key) {
		if (key.getType() != InputConstants.Type.KEYSYM) return 0;
		return switch (key.getValue()) {
			case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> 1;
			case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> 2;
			case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> 3;
			default -> 0;
		};
	}

	/**
	 * Encodes the type by its ordinal together with the value, so two Inputs are equal only when
	 * both type and code match.
	 */
	public static BindingRules.Input input(InputConstants.Key key) {
		return new BindingRules.Input(key.getType().ordinal(), key.getValue());
	}

	/**
	 * Compares every slot of first against every slot of second and keeps the strongest Relation
	 * by ordinal. Context overlap is checked in both directions, and the in-game flag is set if
	 * either context conflicts with IN_GAME.
	 */
	private static BindingRules.Relation relation(KeyMapping first, KeyMapping second) {
		IKeyConflictContext leftContext = first.getKeyConflictContext();
		IKeyConflictContext rightContext = second.getKeyConflictContext();
		BindingRules.Relation strongest = BindingRules.Relation.NONE;
		for (SecondaryBindings.Binding left : SecondaryBindings.bindings(first)) {
			for (SecondaryBindings.Binding right : SecondaryBindings.bindings(second)) {
				BindingRules.Relation relation = BindingRules.relation(input(left.key()), modifier(left.modifier()),
						input(right.key()), modifier(right.modifier()),
						leftContext.conflicts(rightContext) || rightContext.conflicts(leftContext),
						leftContext.conflicts(KeyConflictContext.IN_GAME) || rightContext.conflicts(KeyConflictContext.IN_GAME),
						physicalModifier(left.key()), physicalModifier(right.key()));
				if (relation.ordinal() > strongest.ordinal()) strongest = relation;
			}
		}
		return strongest;
	}

	/**
	 * Returns entries that have any slot relating to the given key and modifier, treating contexts
	 * as overlapping and taking the in-game flag from the candidate's context. The result is
	 * cached per key and modifier; ignored is filtered out after the cache, so the cached list
	 * stays unfiltered.
	 */
	public List<Entry> using(InputConstants.Key key, KeyModifier modifier, KeyMapping ignored) {
		List<Entry> matches = usage.computeIfAbsent(new Usage(key, modifier), pair -> entries.stream()
				.filter(entry -> !entry.mapping().isUnbound())
				.filter(entry -> {
					KeyMapping candidate = entry.mapping();
					return SecondaryBindings.bindings(candidate).stream().anyMatch(binding ->
							BindingRules.relation(input(key), modifier(modifier), input(binding.key()),
									modifier(binding.modifier()), true,
									candidate.getKeyConflictContext().conflicts(KeyConflictContext.IN_GAME),
									physicalModifier(key), physicalModifier(binding.key()))
									!= BindingRules.Relation.NONE);
				}).toList());
		return ignored == null ? matches : matches.stream().filter(entry -> entry.mapping() != ignored).toList();
	}

	/**
	 * Returns entries with a bound slot on the same physical key, or, when target is itself a
	 * Ctrl, Shift or Alt key, entries whose modifier matches it. For example, Left Shift (code 2)
	 * matches a binding with the SHIFT modifier (code 2).
	 */
	public List<Entry> assignedTo(InputConstants.Key target) {
		return physicalUsage.computeIfAbsent(target, normalized -> entries.stream()
				.filter(entry -> !entry.mapping().isUnbound())
				.filter(entry -> SecondaryBindings.bindings(entry.mapping()).stream().filter(binding -> !binding.unbound())
						.anyMatch(binding -> samePhysicalKey(normalized, binding.key()) || (physicalModifier(normalized) != 0
								&& physicalModifier(normalized) == modifier(binding.modifier()))))
				.toList());
	}

	/**
	 * Matches keys across scancode and keysym encodings by asking GLFW for the keysym's scancode;
	 * negative keysym values are not looked up.
	 */
	private static boolean samePhysicalKey(InputConstants.Key first, InputConstants.Key second) {
		if (first.equals(second)) return true;
		if (first.getType() == InputConstants.Type.SCANCODE && second.getType() == InputConstants.Type.KEYSYM) {
			return second.getValue() >= 0 && first.getValue() == GLFW.glfwGetKeyScancode(second.getValue());
		}
		if (second.getType() == InputConstants.Type.SCANCODE && first.getType() == InputConstants.Type.KEYSYM) {
			return first.getValue() >= 0 && second.getValue() == GLFW.glfwGetKeyScancode(first.getValue());
		}
		return false;
	}
}
