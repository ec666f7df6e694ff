/*
 * Gives the Robolectric tests four helpers. onDbThread runs work on a separate thread and waits
 * for it. waitUntil pumps the main looper until a condition holds. row builds a ChatItem for
 * fixtures. resetDatabase closes the static ChatItemDatabase instance and clears it, so every test
 * starts with a fresh database.
 */
package com.example.lingo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.lingo.main.ChatItem;
import com.example.lingo.main.ChatItemDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared test helpers: database work off the main thread, waiting for posted work, and resetting
 * the process-wide database between tests.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Each call uses a new single-thread executor and waits up to 20 s for the result. A slower
     * task throws TimeoutException, and an exception thrown by the work arrives wrapped in
     * ExecutionException. The executor is shut down in every case.
     */
    public static <T> T onDbThread(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(20, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the main looper until the condition holds, failing after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time because waiting here also depends on real worker
        // threads, not only on the paused looper.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs everything posted to the main looper before each check, so results delivered
            // from background threads become visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // A short real sleep between polls lets background threads make progress.
            Thread.sleep(20);
        }
    }

    /**
     * original goes into speakerName and translation into speakContent. Only type 1 gets a fixed
     * speakTime; any other type gets null. A null type throws on unboxing in the comparison.
     */
    public static ChatItem row(Integer type, String original, String translation, Integer colorId) {
        ChatItem item = new ChatItem();
        item.type = type;
        item.speakerName = original;
        item.speakContent = translation;
        item.speakTime = type == 1 ? "2024-05-01 09:30:00" : null;
        item.colorId = colorId;
        item.fromCode = "zh";
        item.toCode = "en";
        return item;
    }

    public static void resetDatabase() throws Exception {
        // The field is private and static, so it is reached through reflection; closing and
        // clearing it makes the next access create a new database.
        Field field = ChatItemDatabase.class.getDeclaredField("myDatabase");
        field.setAccessible(true);
        ChatItemDatabase database = (ChatItemDatabase) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
    }
}
