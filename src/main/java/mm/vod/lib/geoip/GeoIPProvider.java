/*
 * Wraps one lookup service in a Retrofit client whose answers Gson converts to string maps, then
 * passes each map to the subclass's apply to get a GeoIP.
 */
package mm.vod.lib.geoip;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Map;

import mm.vod.lib.geoip.model.GeoIP;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A lookup service at its url, or at the system property NAME.url; apply reads its answer.
 */
public abstract class GeoIPProvider implements Function<Map<String,String>, GeoIP> {
    private final GeoIPApi api;

    protected GeoIPProvider(String name, String url){
        // The url property, such as freegeoip.url, is read only here, so it must be set before a
        // subclass instance is first built.
        api = new Retrofit.Builder().baseUrl(System.getProperty(name + ".url", url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(GeoIPApi.class);
    }

    public Observable<GeoIP> getGeoIP(String ip){
        return api.getGeoIP(ip).map(this);
    }
}
