/*
 * Reuses BixolonPrnMng unchanged and passes all constructor arguments straight to it.
 */
package com.elsalix.xenpaynew.lib;

import android.content.Context;

public class RongtaPrnMng extends BixolonPrnMng {
    public RongtaPrnMng(Context context, String strIPAddress, IPrintToPrinter printToRongta) {
        super(context, strIPAddress, printToRongta);
    }
}
