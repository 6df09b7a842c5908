/*
 * Relays reload(class_id) to the one listener last set; calling reload before setting a listener
 * throws NullPointerException.
 */
package com.pririren.wzl.entity;

public class ReloadBack {
    ReloadBackInterface reloadBackInterface;
    public void setReloadBackInterface(ReloadBackInterface _reloadBackInterface){
        this.reloadBackInterface=_reloadBackInterface;
    }
    public interface  ReloadBackInterface{
        void reload(int class_id);
    }

    public void reload(int _class_id){
        reloadBackInterface.reload(_class_id);
    }
}
