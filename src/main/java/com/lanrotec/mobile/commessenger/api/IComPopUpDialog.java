/*
 * Contract for a list of pending tip dialogs: add one, read them, remove by tip code, or clear
 * all.
 */
package com.lanrotec.mobile.commessenger.api;

import java.util.List;

public interface IComPopUpDialog {
    public void addDialog(DialogInfo dialogInfo);
    public List<DialogInfo> getDialogList();
    public void removeDialog(int tipCode );
    public void clearDialogList();
}
