package com.cisco.cpnm.launcher;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The log of the OS programs' stand-ins in stubs/ (see README), and waiting on the screen. */
final class Stubs {

    static final Path LOG = Paths.get(System.getenv("STUB_LOG"));

    static void clearLog() throws Exception {
        Files.deleteIfExists(LOG);
    }

    static String log() throws Exception {
        return Files.exists(LOG) ? Files.readString(LOG) : "";
    }

    static boolean waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

}
