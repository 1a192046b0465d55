package org.jfrog.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the outside class org.jfrog.common.FileUtils: only the file renaming the library
 * calls.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Renames the file within its directory to the template, every ${date} in it replaced by the
     * current time in epoch milliseconds. Fails if the file is missing or the target exists.
     */
    public static File renameFileToTemplate(File file, String template) throws IOException {
        if (!file.exists()) {
            throw new IOException("File does not exist: " + file.getAbsolutePath());
        }
        String name = template.replace("${date}", String.valueOf(System.currentTimeMillis()));
        Path target = file.toPath().resolveSibling(name);
        return Files.move(file.toPath(), target).toFile();
    }
}
