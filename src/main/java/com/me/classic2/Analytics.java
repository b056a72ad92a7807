package com.me.classic2;

public class Analytics {
    public static final float MIN_INACTIVITY_TIME_TO_IDLE = 30;

    public interface Service {
        void logEvent(String category, String action, String label, long value);
    }

    private static Service sService;

    private static class Mock implements Service {
        @Override
        public void logEvent(String category, String action, String label, long value) {
            Logger.log("[ANALYTICS]: " + category + " " + action + " " + label + " " + value);
        }
    }

    private static Service getService() {
        if (sService == null) {
            sService = new Mock();
        }

        return sService;
    }

    public static void setService(Service service) {
        sService = service;
    }

    public static void addIdleTime(float seconds) {
        logEvent("idle", "time", null, (long) seconds);
    }

    public static void logEvent(String event) {
        logEvent(event, null, null);
    }

    public static void logEvent(String category, String action, String label) {
        logEvent(category, action, label, 0);
    }

    public static void logEvent(String category, String action, String label, long value) {
        getService().logEvent(category, action, label, value);
    }

    public static void enterLevel(String levelId) {
        logEvent("level", "enter", levelId);
    }

    public static void leaveLevel() {
        logEvent("level", "leave", null);
    }
}
