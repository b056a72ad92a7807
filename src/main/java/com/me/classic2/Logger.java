/*
 * Static logging entry point that forwards messages to a pluggable service and falls back to
 * printing on standard output when none is set.
 */
package com.me.classic2;

public class Logger {
    public interface Service {
        void log(String msg);
    }

    private static Service sService;

    private static class Mock implements Service {
        @Override
        public void log(String msg) {
            System.out.println("[LOGGING]: " + msg);
        }
    }

    /**
     * Creates the console fallback on first use, so setting the service to null also brings the
     * fallback back.
     */
    private static Service getService() {
        if (sService == null) {
            sService = new Mock();
        }

        return sService;
    }

    public static void setService(Service service) {
        sService = service;
    }

    public static void log(String msg) {
        Logger.getService().log(msg);
    }

}
