/*
 * Declares a class with only a no-argument constructor and no state.
 */
package com.brivoza.applemessage.control;

public class MsgControl {


    public MsgControl() {

    }

}
