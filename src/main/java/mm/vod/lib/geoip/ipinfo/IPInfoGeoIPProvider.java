/*
 * Single shared provider for the ipinfo service, created when the class loads; apply stores the
 * answer's country field as the country code, along with city.
 */
package mm.vod.lib.geoip.ipinfo;

import java.util.Map;

import mm.vod.lib.geoip.GeoIPProvider;
import mm.vod.lib.geoip.model.GeoIP;

public class IPInfoGeoIPProvider extends GeoIPProvider {
    private static final IPInfoGeoIPProvider INSTANCE = new IPInfoGeoIPProvider();

    private IPInfoGeoIPProvider(){
        super("ipinfo", "https://ipinfo.io");
    }

    public static IPInfoGeoIPProvider getInstance(){
        return INSTANCE;
    }

    @Override
    public GeoIP apply(Map<String,String> m) {
        return new GeoIP(m.get("country"), m.get("city"));
    }
}
