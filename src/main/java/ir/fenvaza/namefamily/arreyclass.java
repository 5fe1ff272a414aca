/*
 * Static fields shared across screens: chosen letter, string scores, friend name, counters and a
 * permission flag.
 */
package ir.fenvaza.namefamily;

public class arreyclass {
static String harf;
static String[][] main=new String[7][8];
   static String mesco="0";
   static String frsco="0";
    static String namefrinde="دوست";
    static int start;
    static int tedad=1;
    static int send=0,receiv=0;
    static Boolean permit=false;

}
