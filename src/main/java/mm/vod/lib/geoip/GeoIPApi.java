/*
 * Declares a Retrofit GET of /json/{ip}, returning the response as a string-to-string map.
 */
package mm.vod.lib.geoip;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GeoIPApi {
    @GET("/json/{ip}")
    Observable<Map<String,String>> getGeoIP(@Path("ip") String ip);
}
