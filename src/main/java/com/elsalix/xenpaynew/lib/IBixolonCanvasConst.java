/*
 * Integer layout constants for Bixolon printing. Implementing classes can use them without
 * qualification. Only the two-inch character limit differs from IWoosimCanvasConst.
 */
package com.elsalix.xenpaynew.lib;

//Definition of parameter to print in Bixolon printer
public interface IBixolonCanvasConst {
    int CMaxChars_2Inch                = 30;
    int CMaxChars_3Inch                = 36;
    int CMaxChars_4Inch                = 52;
    int CCharWidth                     = 16;
    int CCharHeight                    = 16;
    int CTableWidth3Inch               = 562;
    int CTableWidth4Inch               = 818;

}
