// Stand-in for the file copier of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.lib.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileCopier {
    public static boolean copy(String from, String to, boolean overwrite) {
        try {
            if (overwrite) {
                Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(Paths.get(from), Paths.get(to));
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
