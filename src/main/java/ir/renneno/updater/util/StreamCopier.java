/*
 * Pumps bytes from one stream to the other through an 8 KiB buffer, and always tries to close
 * both.
 */
package ir.renneno.updater.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier {
    private StreamCopier() {
    }

    /** Copies every byte from in to out, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The nested finally still closes out when the copy or in.close() throws; the first
            // exception thrown is the one the caller sees.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
