/*
 * Integer layout constants for Woosim printing. Implementing classes can use them unqualified.
 * Only the two-inch limit differs from IBixolonCanvasConst.
 */
package com.elsalix.xenpaynew.lib;

//Definition of parameter to print in Woosim printer
public interface IWoosimCanvasConst {
    int CMaxChars_2Inch                = 24;
    int CMaxChars_3Inch                = 36;
    int CMaxChars_4Inch                = 52;
    int CCharWidth                     = 16;
    int CCharHeight                    = 16;
    int CTableWidth3Inch               = 562;
    int CTableWidth4Inch               = 818;

}
