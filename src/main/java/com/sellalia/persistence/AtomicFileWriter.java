package com.sellalia.persistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Writes a file through a sibling temporary file, so a failed write leaves the old file intact.
 */
public final class AtomicFileWriter {

    private AtomicFileWriter() {
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Writes the text as UTF-8 to a temporary file beside the target, then moves it atomically
     * over the target.
     *
     * @param target File to write; its folder must exist
     * @param content Text to write
     * @throws IOException if the temporary file cannot be written or moved
     */
    public static void write(Path target, String content) throws IOException {
        Path temp = Files.createTempFile(target.toAbsolutePath().getParent(), "." + target.getFileName() + ".", ".tmp");
        Files.writeString(temp, content, StandardCharsets.UTF_8);
        Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE);
    }
}
