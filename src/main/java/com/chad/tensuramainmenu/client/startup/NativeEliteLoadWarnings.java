/*
 * Filters two dependency-override warnings, from Mods.ELITE_TENSURA about Mods.FTB_TEAMS and
 * Mods.FTB_CHUNKS, out of the load warning list before display. The public forDisplay returns the
 * list untouched when none match; otherwise it runs the adapter check once, caches it in reviewed,
 * and the package-level overload drops matching notices only when the check passed and no issue is
 * an error. The check needs exact companion mod versions, an exact override config, both API
 * classes loaded from the same code source as the adapter classes, and the Mods.ELITE_TENSURA
 * file's SHA-256 equal to ELITE_SHA256.
 */
package com.chad.tensuramainmenu.client.startup;

import com.chad.tensuramainmenu.TensuraInterface;
import com.chad.tensuramainmenu.compat.Mods;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.CodeSource;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingIssue;
import net.neoforged.fml.loading.FMLConfig;
import net.neoforged.neoforgespi.language.IModFileInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/** Suppresses only the two reviewed native-adapter notices after compatibility checks. */
public final class NativeEliteLoadWarnings {
    private static final String KEY = "fml.modloadingissue.depoverride.unknown_dependency";
    private static final String ELITE_SHA256 =
            "40aa7fa137af3d39779bd9f3fbf574500859fa291e8c14439dc8ef2ae953ade1";
    /**
     * Null until the first list containing a matching notice, then holds the
     * reviewedAdaptersPresent result for all later calls.
     */
    private static Boolean reviewed;

    private NativeEliteLoadWarnings() {}

    public static List<ModLoadingIssue> forDisplay(List<ModLoadingIssue> warnings) {
        if (warnings.stream().noneMatch(NativeEliteLoadWarnings::isReviewedNotice)) return warnings;
        if (reviewed == null) reviewed = reviewedAdaptersPresent();
        List<ModLoadingIssue> result = forDisplay(warnings, reviewed);
        // Identity comparison works because the overload returns the same list whenever nothing
        // was removed; the logged number is the count of dropped notices.
        if (result != warnings) TensuraInterface.LOG.info(
                "Acknowledged {} Elite dependency-override notices: reviewed native Teams/Chunks adapters are loaded. FML diagnostics are retained.",
                warnings.size() - result.size());
        return result;
    }

    static List<ModLoadingIssue> forDisplay(List<ModLoadingIssue> warnings, boolean reviewedAdapters) {
        // A single error must keep the complete list visible so no warning can hide it.
        if (!reviewedAdapters || warnings.stream().anyMatch(issue -> issue.severity() == ModLoadingIssue.Severity.ERROR)) {
            return warnings;
        }
        List<ModLoadingIssue> filtered = warnings.stream()
                .filter(issue -> !isReviewedNotice(issue))
                .toList();
        // Returns the original instance when nothing was filtered, which the caller's identity
        // check relies on.
        return filtered.size() == warnings.size() ? warnings : filtered;
    }

    private static boolean isReviewedNotice(ModLoadingIssue issue) {
        List<?> args = issue.translationArgs();
        // Matches only a WARNING with exactly this key, no cause and no affected mod, file or
        // path, and two arguments: Mods.FTB_TEAMS or Mods.FTB_CHUNKS first, Mods.ELITE_TENSURA
        // second.
        return issue.severity() == ModLoadingIssue.Severity.WARNING && KEY.equals(issue.translationKey())
                && issue.cause() == null && issue.affectedMod() == null && issue.affectedModFile() == null
                && issue.affectedPath() == null && args.size() == 2 && Mods.ELITE_TENSURA.equals(args.get(1))
                && (Mods.FTB_TEAMS.equals(args.get(0)) || Mods.FTB_CHUNKS.equals(args.get(0)));
    }

    private static boolean reviewedAdaptersPresent() {
        try {
            ModList list = ModList.get();
            // Notices are kept when the real Mods.FTB_TEAMS or Mods.FTB_CHUNKS mod is loaded, or
            // when no ModList exists.
            if (list == null || list.isLoaded(Mods.FTB_TEAMS) || list.isLoaded(Mods.FTB_CHUNKS)) return false;
            // Accepts teams adapter 1.1.0 or 1.1.1 with chunks adapter 1.1.0, plus minimum
            // versions of two more mods and a loaded Mods.FTB_LIBRARY.
            if (!reviewedAdapterVersions(version(list, "tensura_compat_teams"),
                    version(list, "tensura_compat_chunks"))
                    || !minimumVersion(list, "tensura_teams", "1.1.0")
                    || !minimumVersion(list, "tensura_chunks", "1.0.0")
                    || !list.isLoaded(Mods.FTB_LIBRARY)) {
                return false;
            }
            List<FMLConfig.DependencyOverride> overrides = FMLConfig.getOverrides(Mods.ELITE_TENSURA);
            // The override list must hold exactly these two entries; size 2 plus set equality also
            // rules out duplicates, e.g. two Mods.FTB_TEAMS entries give a one-element set and
            // fail.
            if (overrides.size() != 2 || !Set.copyOf(overrides).equals(Set.of(
                    new FMLConfig.DependencyOverride(Mods.FTB_TEAMS, true),
                    new FMLConfig.DependencyOverride(Mods.FTB_CHUNKS, true)))) return false;
            // Each API class must come from the same code location as the matching integration
            // class.
            if (!sameProvider("dev.ftb.mods.ftbteams.api.FTBTeamsAPI",
                    "com.chad.tensuracompatteams.TensuraTeamsIntegration")
                    || !sameProvider("dev.ftb.mods.ftbchunks.api.FTBChunksAPI",
                    "com.chad.tensuracompatchunks.TensuraChunksIntegration")) return false;
            IModFileInfo elite = list.getModFileById(Mods.ELITE_TENSURA);
            if (elite == null) return false;
            // Reads the whole mod file into memory and compares its lower-case hex SHA-256 with
            // ELITE_SHA256.
            try (InputStream in = Files.newInputStream(elite.getFile().getFilePath())) {
                String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(in.readAllBytes()));
                return ELITE_SHA256.equals(digest);
            }
        } catch (ReflectiveOperationException | IOException | NoSuchAlgorithmException | RuntimeException | LinkageError e) {
            TensuraInterface.LOG.warn("Keeping Elite startup notices: native adapter verification was unavailable", e);
            return false;
        }
    }

    static boolean reviewedAdapterVersions(String teams, String chunks) {
        // Exact string match, so "1.1.2" or "1.1.0-beta" is rejected; a missing mod gives null and
        // also fails.
        return ("1.1.0".equals(teams) || "1.1.1".equals(teams)) && "1.1.0".equals(chunks);
    }

    private static String version(ModList list, String id) {
        // Null when no container with this id is loaded.
        return list.getModContainerById(id).map(c -> c.getModInfo().getVersion().toString()).orElse(null);
    }

    private static boolean minimumVersion(ModList list, String id, String minimum) {
        // Compares with DefaultArtifactVersion ordering, e.g. 1.2.0 passes a 1.1.0 minimum; an
        // absent mod gives false.
        return list.getModContainerById(id).map(c ->
                c.getModInfo().getVersion().compareTo(new DefaultArtifactVersion(minimum)) >= 0).orElse(false);
    }

    private static boolean sameProvider(String first, String second) throws ClassNotFoundException {
        ClassLoader loader = NativeEliteLoadWarnings.class.getClassLoader();
        // Loads without initializing, so no static initializer runs; a null code source on either
        // side makes the result false.
        CodeSource firstSource = Class.forName(first, false, loader).getProtectionDomain().getCodeSource();
        CodeSource secondSource = Class.forName(second, false, loader).getProtectionDomain().getCodeSource();
        return firstSource != null && secondSource != null
                && firstSource.getLocation().equals(secondSource.getLocation());
    }
}
