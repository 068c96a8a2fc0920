/*
 * Callback pair that receives the WoosimPrnMng instance: one method produces the printed content,
 * the other runs when printing ends.
 */
package com.elsalix.xenpaynew.lib;

public interface IPrintToPrinter {
    void printContent(WoosimPrnMng printerMngInstance);
    void printEnded(WoosimPrnMng printerMngInstance);
}
