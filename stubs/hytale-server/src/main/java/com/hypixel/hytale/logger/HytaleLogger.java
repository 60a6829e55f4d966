package com.hypixel.hytale.logger;

import java.io.PrintStream;

/** Stand-in for the game server's API: a named logger that prints each line to standard output. */
public class HytaleLogger {

    private final String name;

    public HytaleLogger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Api atInfo() {
        return new Api("INFO", null);
    }

    public Api atWarning() {
        return new Api("WARN", null);
    }

    public Api atSevere() {
        return new Api("SEVERE", null);
    }

    /** One log statement at a level, with an optional cause. */
    public final class Api {

        private final String level;
        private final Throwable cause;

        private Api(String level, Throwable cause) {
            this.level = level;
            this.cause = cause;
        }

        public Api withCause(Throwable cause) {
            return new Api(level, cause);
        }

        public void log(String message) {
            PrintStream out = System.out;
            synchronized (out) {
                out.println("[" + name + "] [" + level + "] " + message);
                if (cause != null) {
                    cause.printStackTrace(out);
                }
            }
        }
    }
}
