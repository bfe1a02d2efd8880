/* Stand-in for CountdownView (cn.iwgang.countdownview; the registries this build reaches do not serve it): a
 * text view counting down to zero as HH:mm:ss, with the members the app calls. */
package cn.iwgang.countdownview.d;

/** The look of a countdown: the colour of its time and of its separators. */
public class a_2 {

    final Integer timeTextColor;
    final Integer suffixTextColor;

    a_2(Integer timeTextColor, Integer suffixTextColor) {
        this.timeTextColor = timeTextColor;
        this.suffixTextColor = suffixTextColor;
    }

    public Integer getTimeTextColor() {
        return timeTextColor;
    }

    public Integer getSuffixTextColor() {
        return suffixTextColor;
    }
}
