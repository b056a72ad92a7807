/*
 * Tests CrossPromotionService against local HTTP servers: the stub campaign server, a port where
 * nothing listens, and small servers that give a fixed answer. Loading runs off the test thread,
 * so tests poll or wait on latches, and they read promos through onLoop on the app's loop thread,
 * where loaded images arrive. Each test points the cross_promotion_server cvar at its server and
 * stops the server in finally, and tearDown loads an empty campaign.
 */
package com.me.classic2;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.me.HeadlessGdx;
import com.me.bubengine.CvarManager;
import com.me.classic2.CrossPromotionService.PromoOptions;
import com.me.stubs.CrossPromotionServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class CrossPromotionServiceTest {
    /**
     * The tag the tests ask promos for.
     */
    private static final String TAG = "first_game_begin";

    @Before
    public void setUp() {
        HeadlessGdx.init();
    }

    @After
    public void tearDown() {
        // an empty campaign: the service drops its promos, cached images and cached config
        CrossPromotionService.initFromJsonString("{\"ads\": []}");
    }

    /** Runs c on the app's loop thread, where NetUtils posts the loaded images, as the game's render thread does. */
    private static <T> T onLoop(final Callable<T> c) throws Exception {
        // out carries the result back to the test thread, and the latch signals that the runnable
        // ran. If c throws, the exception is rethrown on the loop thread after the count-down, and
        // out stays null.
        final Object[] out = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try { out[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); } finally { done.countDown(); }
        });
        // Fails the test if the loop thread has not run the runnable within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    @Test
    public void loadsTheServersCampaignWithItsImageAndCachesIt() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = CrossPromotionServer.start(0, new File("../stubs/crosspromo/www"));
        try {
            CvarManager.map().put("cross_promotion_server", "http://localhost:" + server.getAddress().getPort());
            CrossPromotionService.initFromServer();

            // The campaign and its image load in the background, so this polls until a promo
            // appears.
            PromoOptions promo = awaitPromo();
            assertNotNull(promo);
            assertEquals("standin_campaign", promo.campaignName);
            assertEquals(1, promo.getNumOfAvailableImgs());
            assertEquals(400, promo.getTexture(0).getRegionWidth());

            // The service keeps its loaded campaigns as JSON in the preferences under this key,
            // each with the local paths of its downloaded images.
            String cached = ConfigManager.getInstance().getPrefs().getString("CrossPromotionService_PROMO_MEMORY_CONFIG");
            Array<PromoOptions.PromoMemoryConfig> configs = new Json().fromJson(Array.class, PromoOptions.PromoMemoryConfig.class, cached);
            assertEquals(1, configs.size);
            assertEquals("standin_campaign", configs.first().campaignName);
            assertTrue(Gdx.files.local(configs.first().imagesLocalPaths.first()).exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNothingListeningNoPromoIsLoaded() throws Exception {
        // Binding port 0 and then closing the socket yields a port with, most likely, nothing
        // listening on it.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch failed = new CountDownLatch(1);
        ApplicationLogger logger = Gdx.app.getApplicationLogger();
        // A logger that records the exception the service reports when it cannot connect, and then
        // releases the latch.
        Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
            @Override
            public void error(String tag, String message, Throwable exception) {
                failure[0] = exception;
                failed.countDown();
            }
        });
        try {
            CvarManager.map().put("cross_promotion_server", "http://localhost:" + port);
            CrossPromotionService.initFromServer();
            assertTrue(failed.await(5, TimeUnit.SECONDS));
        } finally {
            // Puts the real logger back even when the wait fails.
            Gdx.app.setApplicationLogger(logger);
        }
        assertTrue(failure[0] instanceof ConnectException);
        assertNull(onLoop(() -> CrossPromotionService.getRandomPromo(TAG)));
    }

    /** A server that answers every request with status and body, and hands each request's query to queries. */
    private static HttpServer answering(int status, String body, BlockingQueue<String> queries) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // getQuery is null for a request without a query, and valueOf turns that into the text
            // null.
            queries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length argument is the exact body size, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(status, b.length);
            exchange.getResponseBody().write(b);
            exchange.close();
        });
        server.start();
        CvarManager.map().put("cross_promotion_server", "http://localhost:" + server.getAddress().getPort());
        return server;
    }

    @Test
    public void asksTheServerWithEachParameterApart() throws Exception {
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        HttpServer server = answering(200, "{\"ads\": []}", queries);
        try {
            CrossPromotionService.initFromServer();
            // Each parameter must arrive as its own name=value pair, with lang taken from the
            // JVM's default locale.
            assertEquals("ver=0.2&app-ver=1.1.1&sdk-ver=0&lang=" + Locale.getDefault().getLanguage(), queries.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anErrorAnswerKeepsTheConfigInUse() throws Exception {
        // all_probability 1 enables the service before the failing refresh.
        CrossPromotionService.initFromJsonString("{\"all_probability\": 1, \"ads\": []}");
        BlockingQueue<String> queries = new LinkedBlockingQueue<>();
        HttpServer server = answering(503, "{\"error\": \"maintenance\"}", queries);
        try {
            CrossPromotionService.initFromServer();
            assertNotNull(queries.poll(5, TimeUnit.SECONDS));
            Thread.sleep(500); // the answer is handled
        } finally {
            server.stop(0);
        }
        // A 503 answer must leave the earlier config in force, so the service stays enabled.
        assertTrue(onLoop(() -> CrossPromotionService.isEnabled()));
    }

    /** Waits until a promo for TAG is loaded. */
    private static PromoOptions awaitPromo() throws Exception {
        PromoOptions promo = null;
        // Makes up to 100 tries 50 ms apart, about 5 seconds, before it gives up and returns null.
        for (int i = 0; i < 100 && promo == null; i++) {
            Thread.sleep(50);
            promo = onLoop(() -> CrossPromotionService.getRandomPromo(TAG));
        }
        return promo;
    }

    @Test
    public void aRefreshLeavesThePromosAloneWhileAFrameUsesThem() throws Exception {
        HttpServer server = CrossPromotionServer.start(0, new File("../stubs/crosspromo/www"));
        try {
            CvarManager.map().put("cross_promotion_server", "http://localhost:" + server.getAddress().getPort());
            CrossPromotionService.initFromServer();
            assertNotNull(awaitPromo());
            // The refresh starts and its answer arrives while the loop thread is held in this
            // runnable, so anything the service posts for the loop waits until the runnable
            // returns; the promo asked for at the end must still be there.
            assertNotNull(onLoop(() -> {
                CrossPromotionService.initFromServer();
                Thread.sleep(500); // the server answers meanwhile
                return CrossPromotionService.getRandomPromo(TAG);
            }));
            assertNotNull(awaitPromo()); // the refreshed promo, before the server goes
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anOfflinePromoShowsItsImage() {
        TextureRegion region = new TextureRegion();
        PromoOptions promo = PromoOptions.fromOffline(region, "http://localhost/campaign.html", 1);
        // getRandomTexture must hand back the very region the offline promo was built from, and
        // the promo's tags leave out TAG.
        assertSame(region, promo.getRandomTexture());
        assertFalse(promo.tags.contains(TAG, false));
    }

    @Test
    public void anImageAnswerThatIsNoImageIsReportedAsFailed() throws Exception {
        HttpServer server = CrossPromotionServer.start(0, new File("../stubs/crosspromo/www"));
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        try {
            // campaign.html is a page, not an image, so the callback must report success as false
            // within 5 seconds.
            NetUtils.getImage("http://localhost:" + server.getAddress().getPort() + "/campaign.html", (res, success) -> results.add(success));
            assertEquals(Boolean.FALSE, results.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
