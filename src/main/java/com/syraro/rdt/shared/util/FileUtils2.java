/*
 * File helpers for the per-user data directory, recursive deletion, retried renames and config
 * file lookup. getUserDataFile and getUserFile both run migrateLegacyDirectory first, then map a
 * slash-separated path into a hidden directory in the user's home named after
 * AppConfig.serviceNameInEnglish. deleteRecursively walks directories depth-first and tracks the
 * canonical paths on the current descent, so a directory reached again through a link is not
 * entered twice. Deletion and renaming both retry up to RETRY_COUNT times, pausing RETRY_DELAY_MS
 * after each failure. findConfigFile searches a fixed list of relative directories.
 */
package com.syraro.rdt.shared.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;

import com.syraro.rdt.shared.config.AppConfig;

public final class FileUtils2 {
    /**
     * Both fields are public and not final, so callers can change the retry behaviour of every
     * later delete and rename. With the defaults, an operation that keeps failing sleeps ten times
     * for 5 s, 50 s in total.
     */
    public static int RETRY_COUNT = 10;
    public static long RETRY_DELAY_MS = 5000L;

    /**
     * Returns a file under the user's data directory in the home directory,
     * creating its parent directories.
     */
    public static File getUserDataFile(String path) {
        migrateLegacyDirectory();

        // Example: path '/conf/a.properties' with service name 'app' gives
        // '<home>/.app/conf/a.properties'. The path must start with a separator, because it is
        // joined directly after the name.
        final String absolutePath = SystemUtils.USER_HOME
                + ("/." + AppConfig.serviceNameInEnglish + path).replace('/',
                        File.separatorChar);
        final File file = new File(absolutePath);
        // The mkdirs result is not checked, so a directory that cannot be created shows up only
        // when the file is first used.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Returns a file under the user's data directory in the home directory
     * without creating any directory.
     */
    public static File getUserFile(String path) {
        migrateLegacyDirectory();

        final String absolutePath = SystemUtils.USER_HOME
                + ("/." + AppConfig.serviceNameInEnglish + path).replace('/',
                        File.separatorChar);
        return new File(absolutePath);
    }

    public static boolean deleteRecursively(File file) {
        return deleteWithVisited(file, new ArrayList<File>());
    }

    /**
     * visited holds only the directories on the current recursion path: each is added before its
     * children are handled and removed afterwards, so it works as a stack.
     */
    private static boolean deleteWithVisited(File file, List<File> visited) {
        // A file that does not exist counts as deleted, so deleting the same path twice returns
        // true.
        if (!file.exists()) {
            return true;
        }

        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            return false;
        }

        // A match means this directory is already being deleted higher up the stack, so it is
        // treated as done instead of being entered again.
        for (File file2 : visited) {
            try {
                if (file2.getCanonicalPath().equals(canonicalPath)) {
                    // The loop of symbolic link exists.
                    return true;
                }
            } catch (Exception e) {
                continue;
            }
        }

        // Symbolic links to directories are not followed; the link itself is deleted below.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            visited.add(file);
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, which ends the whole deletion with false.
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                // The first child that cannot be deleted stops the walk, and siblings already
                // deleted stay deleted.
                if (!deleteWithVisited(files[i], visited)) {
                    return false;
                }
            }
            visited.remove(visited.size() - 1);
        }

        boolean success = false;
        for (int i = 0; i < RETRY_COUNT; i++) {
            success = file.delete();
            if (success) {
                break;
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        return success;
    }

    /**
     * Uses the same retry loop as deletion: returns true as soon as one renameTo succeeds, and
     * false after RETRY_COUNT failures or an interrupt.
     */
    public static boolean renameWithRetry(File from, File to) {
        boolean success = false;
        for (int i = 0; i < RETRY_COUNT; i++) {
            success = from.renameTo(to);
            if (success) {
                break;
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        return success;
    }

    /**
     * Moves the old data directory to the new name only when the old one exists and the new one
     * does not. The rename result is ignored, so a failed move is tried again on the next call.
     */
    private static void migrateLegacyDirectory() {
        String legacyPath = SystemUtils.USER_HOME + "/.cloud-sp-rental";
        File legacyFile = new File(legacyPath.replace('/', File.separatorChar));
        String currentPath = SystemUtils.USER_HOME + "/.remote-sp-rental";
        File currentFile = new File(
                currentPath.replace('/', File.separatorChar));
        if (legacyFile.exists() && !currentFile.exists()) {
            legacyFile.renameTo(currentFile);
        }
    }

    /**
     * Returns the first existing file among relative candidates, in this order: the chosen
     * configuration set's override files, override conf and conf directories, the same three for
     * 'master', then 'conf', and then the same sequence under a sibling project directory. The set
     * name comes from the conf.directory.company.name property and defaults to 'master'. Setting
     * conf.directory.path skips the search and returns null, and every path is resolved against
     * the working directory.
     */
    public static File findConfigFile(String fileName) {
        String configCompanyName = System
                .getProperty("conf.directory.company.name");
        if (configCompanyName == null) {
            configCompanyName = "master";
        }
        if (System.getProperty("conf.directory.path") == null) {
            final String[] paths = new String[] {
                    "src/main/rental/" + configCompanyName
                            + "/override-resources/files",
                    "src/main/rental/" + configCompanyName
                            + "/override-resources/conf",
                    "src/main/rental/" + configCompanyName + "/conf",
                    "src/main/rental/master/override-resources/files",
                    "src/main/rental/master/override-resources/conf",
                    "src/main/rental/master/conf", "conf",
                    "../CloudTestLabShared/src/main/rental/"
                            + configCompanyName + "/override-resources/files",
                    "../CloudTestLabShared/src/main/rental/"
                            + configCompanyName + "/override-resources/conf",
                    "../CloudTestLabShared/src/main/rental/"
                            + configCompanyName + "/conf",
                    "../CloudTestLabShared/src/main/rental/master/override-resources/files",
                    "../CloudTestLabShared/src/main/rental/master/override-resources/conf",
                    "../CloudTestLabShared/src/main/rental/master/conf",
                    "../CloudTestLabShared/conf", };
            for (final String path : paths) {
                final File file = new File(path + "/" + fileName);
                if (file.exists()) {
                    return file;
                }
            }
        }

        return null;
    }

    private FileUtils2() {
    }
}
