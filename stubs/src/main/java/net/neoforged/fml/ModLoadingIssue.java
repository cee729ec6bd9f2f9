// Stand-in for the loader's load warning/error record; the stand-in loader reports none itself.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;

public record ModLoadingIssue(Severity severity, String translationKey, List<Object> translationArgs,
        Throwable cause, Path affectedPath, IModFileInfo affectedModFile, IModInfo affectedMod) {

    public enum Severity {
        WARNING,
        ERROR
    }
}
