/*
 * Answers whether a mod id is loaded through isLoaded, which every named helper, anyDeepSlotAddon
 * and snapshot call in turn. snapshot walks the OPTIONAL array, and summary splits that snapshot
 * into a loaded list and an absent list. Once ModList exists, an answer is computed once per id
 * and then returned unchanged. Answers given through LoadingModList are recomputed on every call,
 * so they can change once ModList appears. TENSURA is declared but is not in OPTIONAL, so snapshot
 * and summary leave it out.
 */
package com.chad.tensuramainmenu.compat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.LoadingModList;

/**
 * Cached "is this optional mod loaded?" helpers, keyed by mod id.
 *
 * <p>When {@link ModList} is not available yet, the lookup falls back to {@link LoadingModList}
 * and reports absence if neither is available. Only answers from {@link ModList} are cached.
 */
public final class Mods {
    public static final String TENSURA = "tensura";
    public static final String CURIOS = "curios";
    public static final String SOPHISTICATED_BACKPACKS = "sophisticatedbackpacks";
    public static final String SOPHISTICATED_CORE = "sophisticatedcore";
    public static final String FTB_QUESTS = "ftbquests";
    public static final String FTB_CHUNKS = "ftbchunks";
    public static final String FTB_LIBRARY = "ftblibrary";
    public static final String FTB_TEAMS = "ftbteams";
    public static final String JEI = "jei";
    public static final String TRNIGHTMARE = "trnightmare";
    public static final String NIGHTMAREUTILS = "nightmareutils";
    public static final String TENSURA_REBALANCED = "tensura_rebalanced";
    public static final String SLIME_THRONE_EXTRAS = "stextras";
    public static final String ELITE_TENSURA = "elitetensura";
    public static final String FOX_WIKI = "foxablazeaqzl_wiki";
    public static final String MYSTICISM = "mysticism";
    public static final String MORTAL_CULTIVATION = "mortal_cultivation";
    public static final String TENSURA_BETTER_SUBS = "tensura_better_subs";
    public static final String TENSURA_MORE_SKILLS = "tensuramoreskills";

    /**
     * The array order is the key order of snapshot and the order of both lists in summary.
     */
    private static final String[] OPTIONAL = {
            CURIOS, SOPHISTICATED_BACKPACKS, SOPHISTICATED_CORE, FTB_QUESTS, FTB_CHUNKS, FTB_LIBRARY,
            FTB_TEAMS, JEI, TRNIGHTMARE, NIGHTMAREUTILS, TENSURA_REBALANCED, SLIME_THRONE_EXTRAS,
            ELITE_TENSURA, FOX_WIKI, MYSTICISM, MORTAL_CULTIVATION, TENSURA_BETTER_SUBS,
            TENSURA_MORE_SKILLS
    };

    /**
     * ConcurrentHashMap lets several threads share the cache, and entries are never removed; it
     * also rejects null keys, so isLoaded(null) throws at the first get.
     */
    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();

    private Mods() {
    }

    public static boolean isLoaded(String modId) {
        Boolean cached = CACHE.get(modId);
        if (cached != null) {
            return cached;
        }
        ModList list = ModList.get();
        // A null ModList takes the fallback: the id counts as present when LoadingModList has a
        // mod file for it.
        if (list == null) {
            LoadingModList loading = LoadingModList.get();
            // This answer is not stored, so a later call can still get and cache the ModList
            // answer.
            return loading != null && loading.getModFileById(modId) != null;
        }
        boolean loaded = list.isLoaded(modId);
        // Only this ModList answer is stored, so the next call for the same id returns at the
        // cache check.
        CACHE.put(modId, loaded);
        return loaded;
    }

    public static boolean curios() { return isLoaded(CURIOS); }
    public static boolean sophisticatedBackpacks() { return isLoaded(SOPHISTICATED_BACKPACKS); }
    public static boolean sophisticatedCore() { return isLoaded(SOPHISTICATED_CORE); }
    public static boolean ftbQuests() { return isLoaded(FTB_QUESTS); }
    public static boolean ftbChunks() { return isLoaded(FTB_CHUNKS); }
    public static boolean ftbLibrary() { return isLoaded(FTB_LIBRARY); }
    public static boolean ftbTeams() { return isLoaded(FTB_TEAMS); }
    public static boolean jei() { return isLoaded(JEI); }
    public static boolean trnightmare() { return isLoaded(TRNIGHTMARE); }
    public static boolean nightmareutils() { return isLoaded(NIGHTMAREUTILS); }
    public static boolean tensuraRebalanced() { return isLoaded(TENSURA_REBALANCED); }
    public static boolean slimeThroneExtras() { return isLoaded(SLIME_THRONE_EXTRAS); }
    public static boolean eliteTensura() { return isLoaded(ELITE_TENSURA); }
    public static boolean foxWiki() { return isLoaded(FOX_WIKI); }
    public static boolean mysticism() { return isLoaded(MYSTICISM); }
    public static boolean mortalCultivation() { return isLoaded(MORTAL_CULTIVATION); }
    public static boolean tensuraBetterSubs() { return isLoaded(TENSURA_BETTER_SUBS); }
    public static boolean tensuraMoreSkills() { return isLoaded(TENSURA_MORE_SKILLS); }

    /**
     * {@code true} when a mod is installed that keeps skills in the reserved deep slots.
     */
    public static boolean anyDeepSlotAddon() {
        // True when either trnightmare or nightmareutils is loaded; each check goes through the
        // cache.
        return trnightmare() || nightmareutils();
    }

    /** Snapshot of the known optional mods and whether each is loaded. */
    public static Map<String, Boolean> snapshot() {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String id : OPTIONAL) {
            out.put(id, isLoaded(id));
        }
        return out;
    }

    public static String summary() {
        StringJoiner loaded = new StringJoiner(", ");
        StringJoiner absent = new StringJoiner(", ");
        // Each entry goes to exactly one joiner, keeping snapshot order within each list.
        snapshot().forEach((id, on) -> (on ? loaded : absent).add(id));
        // With only curios and jei loaded, this gives "curios, jei | absent: " followed by the
        // other sixteen ids. With all loaded there is no suffix, and with none loaded the string
        // starts with " | absent: ".
        return loaded + (absent.length() > 0 ? " | absent: " + absent : "");
    }
}
