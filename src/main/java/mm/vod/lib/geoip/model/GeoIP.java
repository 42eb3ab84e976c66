/*
 * Immutable pair of a country code and a city, either of which may be null.
 */
package mm.vod.lib.geoip.model;

public class GeoIP {
    public final String countryCode;
    public final String city;

    public GeoIP(String countryCode, String city){
        this.countryCode = countryCode;
        this.city = city;
    }
}
