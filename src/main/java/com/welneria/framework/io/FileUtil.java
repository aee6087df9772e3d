package com.welneria.framework.io;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** The canonical form of a file, or its absolute form where the canonical one cannot be determined. */
    public static File getCanonicalFile(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
