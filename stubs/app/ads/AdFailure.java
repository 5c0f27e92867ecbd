// Stand-in for Google Mobile Ads' AdError: the code and message of a failed ad.
package app.ads;

public class AdFailure {
    public final int code;
    public final String message;

    public AdFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
