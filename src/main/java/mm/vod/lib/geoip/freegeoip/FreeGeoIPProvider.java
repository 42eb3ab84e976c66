/*
 * Single shared provider for the freegeoip service, created when the class loads; apply reads
 * country_code and city from its answer, and either is null where the field is absent.
 */
package mm.vod.lib.geoip.freegeoip;

import java.util.Map;

import mm.vod.lib.geoip.GeoIPProvider;
import mm.vod.lib.geoip.model.GeoIP;

public class FreeGeoIPProvider extends GeoIPProvider {
    private static final FreeGeoIPProvider INSTANCE = new FreeGeoIPProvider();

    private FreeGeoIPProvider(){
        super("freegeoip", "http://freegeoip.net");
    }

    public static FreeGeoIPProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public GeoIP apply(Map<String,String> m) {
        return new GeoIP(m.get("country_code"), m.get("city"));
    }
}
