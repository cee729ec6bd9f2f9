/*
 * Declares a single boolean query that implementing classes answer about themselves.
 */
package com.chad.tensuramainmenu.client.startup;

public interface ArchiveLoadingAccess {
    boolean tensura_mainmenu$usesArchive();
}
