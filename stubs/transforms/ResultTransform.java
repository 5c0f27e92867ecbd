// Stand-in for a Mobile Ads internal referenced by app/ads/TaskTransformer; no job runs it.
package transforms;

public final class ResultTransform {
    public ResultTransform(int kind, Object target) {
    }
}
