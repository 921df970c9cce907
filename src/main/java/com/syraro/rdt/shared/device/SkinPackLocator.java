/*
 * Finds device data and per-device conf directories by trying fixed relative paths in order and
 * taking the first one that exists. Model-plus-board names are tried before the model name alone.
 * The rental paths include a company directory taken from the conf.directory.company.name system
 * property, or "master" when it is unset. RotationCalculator uses these lookups when it loads a
 * model's properties.
 */
package com.syraro.rdt.shared.device;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

public final class SkinPackLocator {
    public static final String DEFAULT_NAME = "default";

    /**
     * True when any of the ten device-data candidates exists.
     */
    public static boolean hasDeviceData(String modelName, String boardName) {
        return findDeviceData(modelName, boardName) != null;
    }

    static File findDeviceData(String modelName, String boardName) {
        List<String> candidateDirectories = Lists.newLinkedList();
        // The board suffix comes first, so for model M and board B all five M_B paths are tried
        // before any plain M path.
        for (String nameSuffix : new String[] { "_" + boardName, "" }) {
            candidateDirectories.add("../CloudTestLabShared/src/main/rental/"
                    + getCompanyDirectoryName() + "/device_data/" + modelName + nameSuffix);
            candidateDirectories.add("../CloudTestLabShared/device_data/"
                    + modelName + nameSuffix);
            candidateDirectories.add("../CloudTestLabShared/experimental_device_data/"
                    + modelName + nameSuffix);
            candidateDirectories.add("device_data/" + modelName + nameSuffix);
            candidateDirectories.add("experimental_device_data/" + modelName + nameSuffix);
        }
        return firstExisting(candidateDirectories);
    }

    /**
     * RotationCalculator falls back to this when dummy skins are allowed and a model has no data
     * of its own.
     */
    static File findDefaultDeviceData() {
        List<String> candidateDirectories = Lists.newLinkedList();
        candidateDirectories.add("../CloudTestLabShared/device_data/" + DEFAULT_NAME);
        candidateDirectories.add("device_data/" + DEFAULT_NAME);
        return firstExisting(candidateDirectories);
    }

    static File findDeviceConfFile(String modelName, String boardName) {
        List<String> candidateDirectories = Lists.newLinkedList();

        // Board specific directories first, then model-only directories
        candidateDirectories.add("../CloudTestLabShared/src/main/rental/"
                + getCompanyDirectoryName() + "/conf/device_data/" + modelName + "_" + boardName);
        candidateDirectories.add("../CloudTestLabServer/src/main/rental/"
                + getCompanyDirectoryName() + "/conf/experimental_device_data/" + modelName + "_"
                + boardName);
        candidateDirectories.add("../CloudTestLabShared/conf/device_data/" + modelName + "_"
                + boardName);
        candidateDirectories.add("../CloudTestLabServer/conf/experimental_device_data/"
                + modelName + "_" + boardName);
        candidateDirectories.add("conf/device_data/" + modelName + "_" + boardName);

        candidateDirectories.add("../CloudTestLabShared/src/main/rental/"
                + getCompanyDirectoryName() + "/conf/device_data/" + modelName);
        candidateDirectories.add("../CloudTestLabServer/src/main/rental/"
                + getCompanyDirectoryName() + "/conf/device_data/" + modelName);
        candidateDirectories.add("../CloudTestLabShared/conf/device_data/" + modelName);
        candidateDirectories.add("../CloudTestLabServer/conf/device_data/" + modelName);
        candidateDirectories.add("conf/device_data/" + modelName);
        return firstExisting(candidateDirectories);
    }

    /**
     * The paths are relative, so they resolve against the process's working directory. exists() is
     * true for a plain file as well as a directory, and null means no candidate exists.
     */
    private static File firstExisting(List<String> candidateDirectories) {
        for (String candidateDirectory : candidateDirectories) {
            File result = new File(candidateDirectory);
            if (result.exists()) {
                return result;
            }
        }
        return null;
    }

    private static String getCompanyDirectoryName() {
        // Example: with -Dconf.directory.company.name=acme the rental paths use
        // src/main/rental/acme, and without it they use src/main/rental/master.
        String result = System.getProperty("conf.directory.company.name");
        if (result == null) {
            return "master";
        }
        return result;
    }

    /**
     * False when no device data is found. Otherwise it is true only when the found path contains
     * the board-specific "<model>_<board>" name.
     */
    public static boolean usesModelNameBoardNameDirectory(String modelName, String boardName) {
        File deviceDataDirectory = findDeviceData(modelName, boardName);
        if (deviceDataDirectory == null) {
            return false;
        }
        // Example for model M and board B: a found path device_data/M_B gives true, and
        // device_data/M gives false.
        return deviceDataDirectory.getPath().contains(modelName + "_" + boardName);
    }

    private SkinPackLocator() {
    }
}
