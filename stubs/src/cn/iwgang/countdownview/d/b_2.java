/* Stand-in for CountdownView (cn.iwgang.countdownview; the registries this build reaches do not serve it): a
 * text view counting down to zero as HH:mm:ss, with the members the app calls. */
package cn.iwgang.countdownview.d;

/** Builds the look of a countdown: a(colour) the time, b(colour) the separators, a() the result. */
public class b_2 {

    private Integer timeTextColor;
    private Integer suffixTextColor;

    public b_2 a(int color) {
        timeTextColor = color;
        return this;
    }

    public b_2 b(int color) {
        suffixTextColor = color;
        return this;
    }

    public a_2 a() {
        return new a_2(timeTextColor, suffixTextColor);
    }
}
