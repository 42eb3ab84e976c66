/*
 * Starts one node stub per provider, points that provider's url property at the stub's port, then
 * checks lookups made through GeoIPManager and stops the stubs afterwards.
 */
package mm.vod.lib.geoip;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import mm.vod.lib.geoip.model.GeoIP;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GeoIPManagerTest {
    private static final List<Process> STUBS = new ArrayList<>();

    @BeforeClass
    public static void startStubs() throws Exception {
        stub("freegeoip", "127.0.0.1");
        stub("ipapi", "127.0.0.1");
        stub("ipinfo", "81.2.69.160");
    }

    private static void stub(String name, String caller) throws Exception {
        Process p = new ProcessBuilder("node", "stubs/geoip.js", name, "0", caller).start();
        STUBS.add(p);
        // skip consumes the first output line up to its last space, because .* stops at a line
        // end, and nextLine returns the remainder as the port.
        String port = new Scanner(p.getInputStream()).skip(".* ").nextLine();
        // This must run before a provider is first constructed, because its url property is read
        // only then.
        System.setProperty(name + ".url", "http://localhost:" + port);
    }

    @AfterClass
    public static void stopStubs() {
        for (Process p : STUBS) p.destroy();
    }

    @Test
    public void placesAnAddressThroughEachProvider() {
        for (int i = 0; i < 10; i++)
            assertEquals("US", GeoIPManager.getInstance().getGeoIP("8.8.8.8").blockingFirst().countryCode);
    }

    @Test
    public void placesTheCallerPastProvidersThatFail() {
        for (int i = 0; i < 20; i++) {
            // The timeout caps each wait at five seconds, so a stalled lookup fails the test
            // instead of hanging it.
            GeoIP g = GeoIPManager.getInstance().getGeoIP().timeout(5, TimeUnit.SECONDS).blockingFirst();
            assertEquals("GB", g.countryCode);
            assertEquals("St Albans", g.city);
        }
    }

    @Test
    public void failsWhereNoProviderPlacesTheAddress() {
        GeoIPManager.getInstance().getGeoIP("not an address").test().awaitDone(5, TimeUnit.SECONDS).assertError(Exception.class);
    }
}
