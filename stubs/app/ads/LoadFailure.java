// Stand-in for Google Mobile Ads' LoadAdError: an ad that could not be loaded.
package app.ads;

public class LoadFailure extends AdFailure {
    public LoadFailure(int code, String message) {
        super(code, message);
    }
}
