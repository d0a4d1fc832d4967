/*
 * Declares hide, show and a boolean status callback for implementers to fulfil.
 */
package com.ralvenor.channel.ralvenor.module.floatview;

public interface IBttomViewStatus {

    void hide();

    void show();

    /**
     * What the flag changes is left to each implementation.
     */
    void status(boolean isDelete);


}
