// Stand-in for a Google Mobile Ads internal: the request configuration; -1 leaves a setting unset.
package n3;

public final class p_2 {
    /** tag for child-directed treatment */
    public int a = -1;
    /** tag for under age of consent */
    public int b = -1;
}
