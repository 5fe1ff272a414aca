/*
 * Reuses About's screen and font setup with the help layout instead.
 */
package ir.fenvaza.namefamily;

public class Help extends About {
    public Help() {
        super(R.layout.help);
    }
}
