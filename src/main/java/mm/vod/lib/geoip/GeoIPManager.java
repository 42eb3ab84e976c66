/*
 * Looks up an IP's geolocation by starting at a randomly chosen provider. When that lookup errors,
 * it retries with the next provider, then the one after, wrapping around the list. The three
 * providers are registered once, in the private constructor of a lazily created singleton. Each
 * fallback step goes through fallback, which turns an error into a one-item stream for a handler
 * that returns the replacement lookup.
 */
package mm.vod.lib.geoip;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mm.vod.lib.geoip.freegeoip.FreeGeoIPProvider;
import mm.vod.lib.geoip.ipapi.IPApiGeoIPProvider;
import mm.vod.lib.geoip.ipinfo.IPInfoGeoIPProvider;
import mm.vod.lib.geoip.model.GeoIP;

public class GeoIPManager {
    private List<GeoIPProvider> ipProviders = new ArrayList<>();

    private GeoIPManager(){

        ipProviders.add(FreeGeoIPProvider.getInstance());
        ipProviders.add(IPApiGeoIPProvider.getInstance());
        ipProviders.add(IPInfoGeoIPProvider.getInstance());
    }

    /**
     * The JVM creates INSTANCE only when getInstance first reads it, and class initialization runs
     * exactly once.
     */
    private static class Holder{
        private static final GeoIPManager INSTANCE = new GeoIPManager();
    }

    public static final GeoIPManager getInstance(){
        return GeoIPManager.Holder.INSTANCE;
    }

    private int index(){
        // A fresh Random per call gives an index from 0 to size minus 1; the list is never empty,
        // because the constructor fills it and nothing removes entries.
        return new Random().nextInt(ipProviders.size());
    }


    public Observable<GeoIP> getGeoIP(final String ip){

        // With idx 2 and three providers, the order tried is 2, then (2+1)%3 = 0, then (2+2)%3 =
        // 1.
        final int idx = index();

        // On an error the stream resumes with what the handler makes of it: the next provider's
        // lookup, whose answer, or error, ends the stream.
        return fallback(ipProviders.get(idx).getGeoIP(ip), new Function<Observable<Throwable>, ObservableSource<GeoIP>>() {
            @Override
            public ObservableSource<GeoIP> apply(Observable<Throwable> throwableObservable) throws Exception {

                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<GeoIP>>() {
                    @Override
                    public ObservableSource<GeoIP> apply(Throwable throwable) throws Exception {
                        final int i = (idx+1) % ipProviders.size();

                        return fallback(ipProviders.get(i).getGeoIP(ip), new Function<Observable<Throwable>, ObservableSource<GeoIP>>() {
                            @Override
                            public ObservableSource<GeoIP> apply(Observable<Throwable> throwableObservable) throws Exception {
                                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<GeoIP>>() {
                                    @Override
                                    public ObservableSource<GeoIP> apply(Throwable throwable) throws Exception {
                                        // The third provider has no further fallback, so its error
                                        // ends the stream.
                                        final int i2 = (idx+2) % ipProviders.size();
                                        return ipProviders.get(i2).getGeoIP(ip);
                                    }
                                });
                            }
                        });
                    }
                });
           }
        });
    }

    /**
     * Successful items pass through unchanged; on error the throwable is wrapped in
     * Observable.just, and the handler's result replaces the failed stream.
     */
    private static Observable<GeoIP> fallback(Observable<GeoIP> lookup, final Function<Observable<Throwable>, ObservableSource<GeoIP>> handler){
        return lookup.onErrorResumeNext(new Function<Throwable, ObservableSource<GeoIP>>() {
            @Override
            public ObservableSource<GeoIP> apply(Throwable throwable) throws Exception {
                return handler.apply(Observable.just(throwable));
            }
        });
    }

    /**
     * Delegates with an empty ip, so it gets the same random start and fallback chain.
     */
    public Observable<GeoIP> getGeoIP(){
        return this.getGeoIP("");
    }
}
