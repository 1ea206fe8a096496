/*
 * Implements IComPopUpDialog over the shared DialogInfoCache.INSTANCE, which holds the dialog list
 * that is read, added to and cleared here.
 */
package com.lanrotec.mobile.commessenger.impl;

import com.lanrotec.mobile.commessenger.DialogInfoCache;
import com.lanrotec.mobile.commessenger.api.DialogInfo;
import com.lanrotec.mobile.commessenger.api.IComPopUpDialog;

import java.util.List;

public class PopUpDialogImpl implements IComPopUpDialog {
    @Override
    public List<DialogInfo> getDialogList() {
        return DialogInfoCache.INSTANCE.getDialogs();
    }

    /**
     * removeIf removes every entry with a matching tip code, not just the first; an id that
     * matches nothing leaves the list as it was.
     */
    @Override
    public void removeDialog(int id) {
        // Dialogs are removed by their tipCode, not by position or DialogInfo instance.
        DialogInfoCache.INSTANCE.getDialogs().removeIf(info -> info.getTipCode() == id);
    }

    @Override
    public void addDialog(DialogInfo dialogInfo) {
        DialogInfoCache.INSTANCE.addDialog(dialogInfo);
    }

    @Override
    public void clearDialogList() {
        DialogInfoCache.INSTANCE.clearDialogs();
    }
}
