/*
 * Single shared provider for the ip-api service, created when the class loads, reading countryCode
 * and city from its answer.
 */
package mm.vod.lib.geoip.ipapi;

import java.util.Map;

import mm.vod.lib.geoip.GeoIPProvider;
import mm.vod.lib.geoip.model.GeoIP;

public class IPApiGeoIPProvider extends GeoIPProvider {
    private static final IPApiGeoIPProvider INSTANCE = new IPApiGeoIPProvider();

    private IPApiGeoIPProvider(){
        super("ipapi", "http://ip-api.com");
    }

    public static IPApiGeoIPProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public GeoIP apply(Map<String,String> m) throws Exception {
        // An answer whose status is not success becomes an error carrying its message, so the
        // Observable fails rather than emitting.
        if (!"success".equals(m.get("status"))) throw new Exception(m.get("message"));
        return new GeoIP(m.get("countryCode"), m.get("city"));
    }
}
