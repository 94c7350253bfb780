/*
 * Contract for a transition that is given an action, collects Bundle arguments, and then performs
 * it.
 */
package com.welvotra.geeksterink.flow.trans2;

import android.os.Bundle;

import com.welvotra.geeksterink.modules.interfaces.Action;

public interface Transition2<T> {

    void initWithAction(Action<T> action);

    void perform();

    void addArgs(Bundle b);
}
